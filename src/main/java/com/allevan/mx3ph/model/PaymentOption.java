/*
 * Describes one mode of payment with an ID, a code, a display name, status text and four int flags
 * for where the option applies. It is a plain record with no logic.
 */
package com.allevan.mx3ph.model;

public class PaymentOption {
    private int ModeOfPaymentID;
    private String Code;
    private String ModeOfPayment;
    /**
     * Free text; no allowed values are checked.
     */
    private String Status;
    /**
     * The flags are ints, not booleans, so any value is accepted. Nothing here restricts them to 0
     * and 1, several can be nonzero at once, and an unset flag reads as 0.
     */
    private int IsAdmin;
    private int IsWebsite;
    private int IsIOS;
    private int IsAndroid;

    public int getModeOfPaymentID() {
        return ModeOfPaymentID;
    }

    public void setModeOfPaymentID(int modeOfPaymentID) {
        ModeOfPaymentID = modeOfPaymentID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getModeOfPayment() {
        return ModeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        ModeOfPayment = modeOfPayment;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        IsAdmin = isAdmin;
    }

    public int getIsWebsite() {
        return IsWebsite;
    }

    public void setIsWebsite(int isWebsite) {
        IsWebsite = isWebsite;
    }

    public int getIsIOS() {
        return IsIOS;
    }

    public void setIsIOS(int isIOS) {
        IsIOS = isIOS;
    }

    public int getIsAndroid() {
        return IsAndroid;
    }

    public void setIsAndroid(int isAndroid) {
        IsAndroid = isAndroid;
    }
}
