/*
 * Mutable cart line holding a reference id, quantity, stock level, unit price, name, image and
 * SKU, set together by the constructor and then edited through plain setters.
 */
package apps.yeslink.hkcmi.Class;

public class ShopCartItems {
    private int refId;      //refer to product_id / product_option_id
    private int itemsCount;
    private int inventory;
    /**
     * The unit price is a double while the counts are ints, and no line total is stored, so a
     * total such as 3 items at 12.5 each, giving 37.5, has to be computed from these two fields.
     */
    private double itemsEachPrice;
    private String itemsName;
    private String itemsImage;
    private String sku;

    public ShopCartItems(int refId, int itemsCount, int inventory, double itemsEachPrice, String itemsName, String itemsImage, String sku) {
        this.refId = refId;
        this.itemsCount = itemsCount;
        this.inventory = inventory;
        this.itemsEachPrice = itemsEachPrice;
        this.itemsName = itemsName;
        this.itemsImage = itemsImage;
        this.sku = sku;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    /**
     * No check ties the count to inventory, so a count above stock or below one is accepted.
     */
    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public String getItemsName() {
        return itemsName;
    }

    public void setItemsName(String itemsName) {
        this.itemsName = itemsName;
    }

    public String getItemsImage() {
        return itemsImage;
    }

    public void setItemsImage(String itemsImage) {
        this.itemsImage = itemsImage;
    }

    public double getItemsEachPrice() {
        return itemsEachPrice;
    }

    public void setItemsEachPrice(double itemsEachPrice) {
        this.itemsEachPrice = itemsEachPrice;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
