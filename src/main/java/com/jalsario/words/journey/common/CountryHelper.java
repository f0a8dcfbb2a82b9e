/*
 * Maps the player's overall progress to an achievement icon, and a completed-country count to its
 * greeting card data. Progress is derived from GameManager's completed and total map levels and
 * rounded down to a five-point step, and that step picks an icon from a table. Both lookup tables
 * are filled once in static initializers when the class loads and are only read afterwards.
 */
package com.jalsario.words.journey.common;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.model.CountryGreetings;

public class CountryHelper {

    /**
     * Keys are progress steps from 35 to 95 in fives; getAchievementIcon handles values outside
     * that range before reading the table.
     */
    private static final SparseIntArray achievementIcons = new SparseIntArray();
    /**
     * Keys run from 0 to 20 with no gaps; each entry holds one country's name, greeting string and
     * image resource ids.
     */
    private static final SparseArray<CountryGreetings> countryGreetings = new SparseArray<>();

    static {
        // <min progress %, res>
        achievementIcons.put(35, R.drawable.achievement_1);
        achievementIcons.put(40, R.drawable.achievement_2);
        achievementIcons.put(45, R.drawable.achievement_3);
        achievementIcons.put(50, R.drawable.achievement_4);
        achievementIcons.put(55, R.drawable.achievement_5);
        achievementIcons.put(60, R.drawable.achievement_6);
        achievementIcons.put(65, R.drawable.achievement_7);
        achievementIcons.put(70, R.drawable.achievement_8);
        achievementIcons.put(75, R.drawable.achievement_9);
        achievementIcons.put(80, R.drawable.achievement_10);
        achievementIcons.put(85, R.drawable.achievement_11);
        achievementIcons.put(90, R.drawable.achievement_12);
        achievementIcons.put(95, R.drawable.achievement_13);
    }

    static {
        // <country index, CountryGreetings>
        countryGreetings.put(0, new CountryGreetings(R.string.france_name, R.string.france_greetings, R.drawable.france_image));
        countryGreetings.put(1, new CountryGreetings(R.string.india_name, R.string.india_greetings, R.drawable.india_image));
        countryGreetings.put(2, new CountryGreetings(R.string.japan_name, R.string.japan_greetings, R.drawable.japan_image));
        countryGreetings.put(3, new CountryGreetings(R.string.unitedkingdom_name, R.string.unitedkingdom_greetings, R.drawable.uk_image));
        countryGreetings.put(4, new CountryGreetings(R.string.brazil_name, R.string.brazil_greetings, R.drawable.brazil_image));
        countryGreetings.put(5, new CountryGreetings(R.string.italy_name, R.string.italy_greetings, R.drawable.italy_image));
        countryGreetings.put(6, new CountryGreetings(R.string.china_name, R.string.china_greetings, R.drawable.china_image));
        countryGreetings.put(7, new CountryGreetings(R.string.australia_name, R.string.australia_greetings, R.drawable.australia_image));
        countryGreetings.put(8, new CountryGreetings(R.string.spain_name, R.string.spain_greetings, R.drawable.spain_image));
        countryGreetings.put(9, new CountryGreetings(R.string.scotland_name, R.string.scotland_greetings, R.drawable.scotland_image));
        countryGreetings.put(10, new CountryGreetings(R.string.united_states_name, R.string.united_states_greetings, R.drawable.usa_image));
        countryGreetings.put(11, new CountryGreetings(R.string.singapore_name, R.string.singapore_greetings, R.drawable.singapore_image));
        countryGreetings.put(12, new CountryGreetings(R.string.canada_name, R.string.canada_greetings, R.drawable.canada_image));
        countryGreetings.put(13, new CountryGreetings(R.string.russia_name, R.string.russia_greetings, R.drawable.russia_image));
        countryGreetings.put(14, new CountryGreetings(R.string.thailand_name, R.string.thailand_greetings, R.drawable.thailand_image));
        countryGreetings.put(15, new CountryGreetings(R.string.norway_name, R.string.norway_greetings, R.drawable.norway_image));
        countryGreetings.put(16, new CountryGreetings(R.string.egypt_name, R.string.egypt_greetings, R.drawable.egypt_image));
        countryGreetings.put(17, new CountryGreetings(R.string.greece_name, R.string.greece_greetings, R.drawable.greece_image));
        countryGreetings.put(18, new CountryGreetings(R.string.south_korea_name, R.string.south_korea_greetings, R.drawable.south_korea_image));
        countryGreetings.put(19, new CountryGreetings(R.string.ukraine_name, R.string.ukraine_greetings, R.drawable.ukraine_image));
        countryGreetings.put(20, new CountryGreetings(R.string.chile_name, R.string.chile_greetings, R.drawable.chile_image));
    }

    /**
     * Returns null for an index outside 0 to 20, since SparseArray.get gives null for a missing
     * key, so callers must check the result once every country is done.
     */
    public static CountryGreetings getCountryGreetings(int completedCountries) {
        return countryGreetings.get(completedCountries);
    }

    public static int getAchievementIcon() {
        int progress = getProgressStep();
        // Steps below 35 share the first icon and 100 gets the last; because getProgressStep
        // always returns a multiple of 5, every step from 35 to 95 has a table entry.
        if (progress < 35) return R.drawable.achievement_1;
        if (progress > 95) return R.drawable.achievement_13;

        return achievementIcons.get(progress);
    }

    /**
     * Adding 15 to both square roots keeps the value high early and slows its growth: with 100 map
     * levels, 0 completed gives 15/25*100 = 60, 25 completed gives 20/25*100 = 80, and all 100
     * give 100. With no map levels and none completed, the result is 15/15*100 = 100.
     */
    public static float getProgressPercent() {
        return (float) ((Math.sqrt(GameManager.getInstance().getCompletedLevelsCount()) + 15) /
                        (Math.sqrt(GameManager.getInstance().getMapLevels().size()) + 15) * 100);
    }

    public static int getProgressStep() {
        // Rounds down to a multiple of 5; for example 63.2 / 5 = 12.64, floored to 12, times 5
        // gives 60.
        return (int) (Math.floor(getProgressPercent() / 5) * 5);
    }
}
