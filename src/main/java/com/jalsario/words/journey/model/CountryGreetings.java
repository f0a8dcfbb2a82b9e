/*
 * Carries three int ids for a country's name, info text and image. All three are set once in the
 * constructor and exposed only through getters, with no setters to change them later.
 */
package com.jalsario.words.journey.model;

public class CountryGreetings {

    private int countryNameResId;
    private int countryInfoResId;
    private int countryImageResId;

    public CountryGreetings(int countryNameResId, int countryInfoResId, int countryImageResId) {
        this.countryNameResId = countryNameResId;
        this.countryInfoResId = countryInfoResId;
        this.countryImageResId = countryImageResId;
    }

    public int getCountryImageResId() {
        return countryImageResId;
    }

    public int getCountryInfoResId() {
        return countryInfoResId;
    }

    public int getCountryNameResId() {
        return countryNameResId;
    }
}
