/*
 * Describes one shipping carrier by ID, code and name, plus two int flags for the courier's scope.
 * It is a plain record with no logic.
 */
package com.allevan.mx3ph.model;

public class Shipper {
    private int ShipperID;
    /**
     * ShipperCode and ShipperName are independent; Order stores only a shipper name string, not
     * this ID.
     */
    private String ShipperCode;
    private String ShipperName;
    /**
     * Both flags are plain ints that read 0 when unset, and nothing stops both from being nonzero
     * or both from being zero.
     */
    private int IsLocalCourier;
    private int IsInternationalCourier;

    public int getShipperID() {
        return ShipperID;
    }

    public void setShipperID(int shipperID) {
        ShipperID = shipperID;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getShipperName() {
        return ShipperName;
    }

    public void setShipperName(String shipperName) {
        ShipperName = shipperName;
    }

    public int getIsLocalCourier() {
        return IsLocalCourier;
    }

    public void setIsLocalCourier(int isLocalCourier) {
        IsLocalCourier = isLocalCourier;
    }

    public int getIsInternationalCourier() {
        return IsInternationalCourier;
    }

    public void setIsInternationalCourier(int isInternationalCourier) {
        IsInternationalCourier = isInternationalCourier;
    }
}
