/*
 * Holds one location record as plain fields with getters and setters, linked upward to a Country
 * object. Nothing validates a value or derives one value from another.
 */
package com.allevan.mx3ph.model;

public class City {
    /**
     * Primitive, so an unset ID reads as 0 rather than null.
     */
    private int CityID;
    private String City;
    private String Province;
    private String Region;
    /**
     * Kept as text, so leading zeros such as in "0123" survive, which an int field would drop.
     */
    private String ZipCode;
    private String IslandGroup;
    /**
     * Holds a reference, not a copy, and is null until setCountry runs. The field shares its name
     * with its type, which Java allows because a declaration's type position is resolved as a type
     * name.
     */
    private Country Country;

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getIslandGroup() {
        return IslandGroup;
    }

    public void setIslandGroup(String islandGroup) {
        IslandGroup = islandGroup;
    }

    public com.allevan.mx3ph.model.Country getCountry() {
        return Country;
    }

    public void setCountry(com.allevan.mx3ph.model.Country country) {
        Country = country;
    }
}
