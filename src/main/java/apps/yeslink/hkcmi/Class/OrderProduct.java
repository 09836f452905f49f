/*
 * Pairs a product option id with a quantity for an order line; the quantity is an unchecked int,
 * so zero or negative values are kept.
 */
package apps.yeslink.hkcmi.Class;

public class OrderProduct{
    private int product_option_id;
    private int qty;

    public OrderProduct(int product_option_id, int qty) {
        this.product_option_id = product_option_id;
        this.qty = qty;
    }

    public int getProduct_option_id() {
        return product_option_id;
    }

    public void setProduct_option_id(int product_option_id) {
        this.product_option_id = product_option_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
