/*
 * Describes one product stock line. It can sit directly in a ListType list as INVENTORY, while
 * ProductInfo and OrderDetailItem wrap it and FeaturedProduct groups several of them for other
 * kinds of entry. Every value is stored and returned as given, and no accessor derives one field
 * from another, so callers that change a price or quantity must update related fields themselves.
 * IDs are primitive ints that read 0 when unset, while prices, quantities and the image count are
 * boxed and read null until set.
 */
package com.allevan.mx3ph.model;

public class Inventory extends ListType {

    /**
     * Separate from ProductInventoryID and ProductID; a value of 0 means it was never set.
     */
    private int CartItemID;
    /**
     * These are three separate IDs, and nothing ties ProductVariationID to ProductID, so a caller
     * must set each one.
     */
    private int ProductInventoryID;
    private int ProductID;
    private int ProductVariationID;
    private String ProductCode;
    private String ProductName;
    /**
     * A second form of the name kept apart from ProductName; setting one leaves the other
     * unchanged.
     */
    private String SlugProductName;
    private String Variation;
    private String Category;
    private String Brand;
    private String Description;
    private String Specifications;
    private String AdditionalInformation;
    /**
     * Price and SpecialPrice are independent boxed values. Nothing here picks the lower one or
     * falls back to Price when SpecialPrice is null, so readers must choose which to show and
     * check for null before unboxing.
     */
    private Double Price;
    private Double SpecialPrice;
    private String Measurement;
    /**
     * Qty is stored separately from the stock figures below; for example, setting Qty to 3 leaves
     * AvailableQty untouched.
     */
    private Double Qty;
    private Double StockOnHand;
    private Double ReserveQty;
    /**
     * AvailableQty is stored, not computed. With StockOnHand 10 and ReserveQty 4, getAvailableQty
     * still returns whatever was last set, or null, rather than 6.
     */
    private Double AvailableQty;
    private String ImageURL;
    /**
     * Boxed Integer, so an unset count is null, which is distinct from a count of 0.
     */
    private Integer ImageCount;

    public int getCartItemID() {
        return CartItemID;
    }

    public void setCartItemID(int cartItemID) {
        CartItemID = cartItemID;
    }

    public int getProductInventoryID() {
        return ProductInventoryID;
    }

    public void setProductInventoryID(int productInventoryID) {
        ProductInventoryID = productInventoryID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getProductVariationID() {
        return ProductVariationID;
    }

    public void setProductVariationID(int productVariationID) {
        ProductVariationID = productVariationID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getSlugProductName() {
        return SlugProductName;
    }

    public void setSlugProductName(String slugProductName) {
        SlugProductName = slugProductName;
    }

    public String getVariation() {
        return Variation;
    }

    public void setVariation(String variation) {
        Variation = variation;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSpecifications() {
        return Specifications;
    }

    public void setSpecifications(String specifications) {
        Specifications = specifications;
    }

    public String getAdditionalInformation() {
        return AdditionalInformation;
    }

    public void setAdditionalInformation(String additionalInformation) {
        AdditionalInformation = additionalInformation;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public Double getSpecialPrice() {
        return SpecialPrice;
    }

    public void setSpecialPrice(Double specialPrice) {
        SpecialPrice = specialPrice;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public Double getStockOnHand() {
        return StockOnHand;
    }

    public void setStockOnHand(Double stockOnHand) {
        StockOnHand = stockOnHand;
    }

    public Double getReserveQty() {
        return ReserveQty;
    }

    public void setReserveQty(Double reserveQty) {
        ReserveQty = reserveQty;
    }

    public Double getAvailableQty() {
        return AvailableQty;
    }

    public void setAvailableQty(Double availableQty) {
        AvailableQty = availableQty;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public Integer getImageCount() {
        return ImageCount;
    }

    public void setImageCount(Integer imageCount) {
        ImageCount = imageCount;
    }

    /**
     * Returns INVENTORY whether or not a ProductInfo or OrderDetailItem also wraps this object.
     */
    @Override
    public int getType() {
        return INVENTORY;
    }
}
