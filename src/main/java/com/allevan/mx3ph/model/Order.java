/*
 * Holds one order's header data: identifiers, customer contact details, delivery and payment
 * labels, money and coin amounts, and a status string. It is not a ListType itself. MyPurchases,
 * OrderDetailHeader and OrderDetailFooter each wrap an Order, so the same data can appear in lists
 * under different kind codes. Every value is stored exactly as set, and nothing is derived or
 * validated.
 */
package com.allevan.mx3ph.model;

public class Order {

    /**
     * Primitive, so an order that was never given an ID reads as 0; OrderNo is a separate text
     * identifier.
     */
    private int OrderID;
    private String OrderNo;
    /**
     * The date and time are kept as unparsed text, so no format or time zone is applied.
     */
    private String OrderDateTime;
    private String CustomerName;
    private String MobileNo;
    private String EmailAddress;
    private String DeliveryAddress;
    /**
     * Payment and shipper are stored as display strings, not as PaymentOption or Shipper objects,
     * so no ID links them back to those records.
     */
    private String ModeOfPayment;
    private String ShipperName;
    private String ShipmentTrackingNo;
    /**
     * VoucherCode and VoucherAmount are set separately, so a code can be present while the amount
     * is null.
     */
    private String VoucherCode;
    /**
     * All money and coin amounts are boxed and read null until set, so callers must check for null
     * before unboxing to double.
     */
    private Double TotalAmountDue;
    private Double TotalMX3CoinsDue;
    private Double ShippingCharges;
    private Double DiscountAmount;
    private Double CoinsPayment;
    private Double VoucherAmount;
    /**
     * Total is stored, not computed. With TotalAmountDue 1000, ShippingCharges 50 and
     * DiscountAmount 100, getTotal returns whatever was last set rather than any sum, so whoever
     * fills these fields must keep them consistent.
     */
    private Double Total;
    private Double CoinsReward;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String Status;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getModeOfPayment() {
        return ModeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        ModeOfPayment = modeOfPayment;
    }

    public String getShipperName() {
        return ShipperName;
    }

    public void setShipperName(String shipperName) {
        ShipperName = shipperName;
    }

    public String getShipmentTrackingNo() {
        return ShipmentTrackingNo;
    }

    public void setShipmentTrackingNo(String shipmentTrackingNo) {
        ShipmentTrackingNo = shipmentTrackingNo;
    }

    public String getVoucherCode() {
        return VoucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        VoucherCode = voucherCode;
    }

    public Double getTotalAmountDue() {
        return TotalAmountDue;
    }

    public void setTotalAmountDue(Double totalAmountDue) {
        TotalAmountDue = totalAmountDue;
    }

    public Double getTotalMX3CoinsDue() {
        return TotalMX3CoinsDue;
    }

    public void setTotalMX3CoinsDue(Double totalMX3CoinsDue) {
        TotalMX3CoinsDue = totalMX3CoinsDue;
    }

    public Double getShippingCharges() {
        return ShippingCharges;
    }

    public void setShippingCharges(Double shippingCharges) {
        ShippingCharges = shippingCharges;
    }

    public Double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public Double getCoinsPayment() {
        return CoinsPayment;
    }

    public void setCoinsPayment(Double coinsPayment) {
        CoinsPayment = coinsPayment;
    }

    public Double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(Double voucherAmount) {
        VoucherAmount = voucherAmount;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    public Double getCoinsReward() {
        return CoinsReward;
    }

    public void setCoinsReward(Double coinsReward) {
        CoinsReward = coinsReward;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
