package com.jalsario.crosspromo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One promoted app of the catalogue. The media fields hold file names under the content path:
 * icon and intImage without their density suffix and extension, the videos as whole file names.
 */
public class CrossPromoApp {

    @SerializedName("id") private String id;
    /**
     * The JSON key "package" is mapped to appPackage because package is a Java keyword.
     */
    @SerializedName("package") private String appPackage;
    /**
     * The JSON key is "title", but the getter is getName.
     */
    @SerializedName("title") private String name;
    @SerializedName("icon") private String icon;
    @SerializedName("intImage") private String intImage;
    @SerializedName("videoShort") private String videoShort;
    @SerializedName("videoLong") private String videoLong;

    public String getAppPackage() {
        return appPackage;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIntImage() {
        return intImage;
    }

    public String getName() {
        return name;
    }

    public String getVideoLong() {
        return videoLong;
    }

    public String getVideoShort() {
        return videoShort;
    }
}
