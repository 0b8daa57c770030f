/*
 * Pairs a numeric country ID with its name; City points to this record.
 */
package com.allevan.mx3ph.model;

public class Country {

    /**
     * Primitive, so an unset ID reads as 0.
     */
    private int CountryID;
    private String Country;

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }
}
