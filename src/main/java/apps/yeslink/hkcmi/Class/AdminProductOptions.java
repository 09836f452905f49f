/*
 * Carries one product option row, pairing product-level data (product id, category, app id,
 * product name, image, ordering) with option-level data (option id, option name, SKU, price,
 * inventory) plus created and updated timestamps kept as raw strings. The constructor fills every
 * field, and each getter and setter reads or writes one field directly, with no validation or
 * conversion.
 */
package apps.yeslink.hkcmi.Class;

public class AdminProductOptions {
    private int product_id;
    private int product_option_id;
    private int app_id;
    private int product_category_id;
    private String image;
    private int ordering;
    private String product_name;
    private String option_name;
    private String sku;
    private int price;
    private int inventory;
    private String created_at;
    private String updated_at;

    /**
     * All thirteen values are positional and several neighbours share a type, such as the four
     * leading ints or price and inventory, so swapping two arguments compiles and silently stores
     * values in the wrong fields.
     */
    public AdminProductOptions(int product_id, int product_option_id, int app_id, int product_category_id, String image, int ordering, String product_name, String option_name, String sku, int price, int inventory, String created_at, String updated_at) {
        this.product_id = product_id;
        this.product_option_id = product_option_id;
        this.app_id = app_id;
        this.product_category_id = product_category_id;
        this.image = image;
        this.ordering = ordering;
        this.product_name = product_name;
        this.option_name = option_name;
        this.sku = sku;
        this.price = price;
        this.inventory = inventory;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getProduct_option_id() {
        return product_option_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public int getProduct_category_id() {
        return product_category_id;
    }


    public int getOrdering() {
        return ordering;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getOption_name() {
        return option_name;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Price is a plain int with no unit conversion here; whatever scale the caller passes is
     * returned unchanged.
     */
    public int getPrice() {
        return price;
    }

    /**
     * Inventory is not checked, so zero or negative counts are stored and returned as given.
     */
    public int getInventory() {
        return inventory;
    }

    /**
     * Timestamps stay strings; no parsing happens and nothing checks that created_at comes before
     * updated_at.
     */
    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_option_id(int product_option_id) {
        this.product_option_id = product_option_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setProduct_category_id(int product_category_id) {
        this.product_category_id = product_category_id;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }


    /**
     * Image is stored and returned as given, with no check for null or empty values.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
