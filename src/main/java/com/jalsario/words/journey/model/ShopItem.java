/*
 * Describes one shop entry: the display strings for title, reward and price, an sku string, and
 * three int ids for the icon, background and button. Every field is set in the constructor, and
 * none has a setter.
 */
package com.jalsario.words.journey.model;

public class ShopItem {

    /**
     * Fixed sku for the video reward entry, paired with VIDEO_REWARD_GEMS below. Callers can
     * compare getSku() against it to spot that entry.
     */
    public static final String SKU_VIDEO = "video_reward";
    public static final int VIDEO_REWARD_GEMS = 10;

    private String title;
    private String reward;
    private String price;
    private int icon;
    private int background;
    private int button;
    private String sku;

    /**
     * The sku is the fourth argument and comes before the three int ids, so swapping arguments of
     * the same type would not be caught by the compiler.
     */
    public ShopItem(String title, String reward, String price, String sku, int icon, int background, int button) {
        this.title = title;
        this.reward = reward;
        this.price = price;
        this.icon = icon;
        this.background = background;
        this.button = button;
        this.sku = sku;
    }

    public int getBackground() {
        return background;
    }

    public int getButton() {
        return button;
    }

    public int getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getReward() {
        return reward;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }
}
