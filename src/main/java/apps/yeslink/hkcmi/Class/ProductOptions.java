/*
 * An immutable record of one product option, with its own SKU, name, price, stock count and image
 * list. The image list is held by reference. product_id, app_id and the timestamps have no
 * getters.
 */
package apps.yeslink.hkcmi.Class;

import java.util.ArrayList;

/**
 * An option of a product: what goes into the cart, with its own price, stock and images.
 */
public class ProductOptions {
    private int product_option_id;
    private int product_id;
    private int app_id;
    private String sku;
    private String name;
    /**
     * This price belongs to the option and is independent of Product.price.
     */
    private double price;
    /**
     * An int count with no check here, so zero or negative values pass through unchanged.
     */
    private int inventory;
    private ArrayList<OptionMedia> optionMediaArrayList;
    private String created_at;
    private String updated_at;

    public ProductOptions(int product_option_id, int product_id, int app_id, String sku, String name, double price, int inventory, ArrayList<OptionMedia> optionMediaArrayList, String created_at, String updated_at) {
        this.product_option_id = product_option_id;
        this.product_id = product_id;
        this.app_id = app_id;
        this.sku = sku;
        this.name = name;
        this.price = price;
        this.inventory = inventory;
        this.optionMediaArrayList = optionMediaArrayList;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getProduct_option_id() {
        return product_option_id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getInventory() {
        return inventory;
    }

    public ArrayList<OptionMedia> getOptionMediaArrayList() {
        return optionMediaArrayList;
    }
}
