/*
 * Holds one order line (product option id, names, SKU, unit price, quantity, line amount, image
 * and timestamps) and exposes read-only getters for it. clone copies every field into a new
 * object. setQty is the one mutator: it changes the quantity and recomputes the amount from the
 * stored unit price, so the amount follows the new quantity.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A line of an order; product_id holds the product option's id.
 */
public class Receipt_products implements Cloneable {
    private int product_id;
    private String name;
    private String option_name;
    private String sku;
    private int unit_price;
    private int qty;
    /**
     * Stored exactly as passed to the constructor; only setQty derives it again, as qty times
     * unit_price.
     */
    private int amount;
    private String image;
    private String created_at;
    private String updated_at;

    public Receipt_products(int product_id, String name, String option_name, String sku, int unit_price, int qty, int amount, String image, String created_at, String updated_at) {
        this.product_id = product_id;
        this.name = name;
        this.option_name = option_name;
        this.sku = sku;
        this.unit_price = unit_price;
        this.qty = qty;
        this.amount = amount;
        this.image = image;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getOption_name() {
        return option_name;
    }

    public String getSku() {
        return sku;
    }

    public int getUnit_price() {
        return unit_price;
    }

    public int getQty() {
        return qty;
    }

    public int getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    @Override
    public Receipt_products clone() {
        try {
            return (Receipt_products) super.clone();
        } catch (CloneNotSupportedException e) {
            // super.clone cannot throw here because the class implements Cloneable, so the checked
            // exception is rethrown as an AssertionError rather than declared on clone.
            throw new AssertionError(e);
        }
    }

    /**
     * The line amount follows the new quantity at the unit price.
     */
    public void setQty(int qty) {
        this.qty = qty;
        // Example: unit_price 120 and a new qty of 3 give amount 360. The int product wraps around
        // without error if it exceeds the int range.
        this.amount = qty * unit_price;
    }
}
