package apps.yeslink.hkcmi.Class;

public class OrderProduct{
    private int product_option_id;
    private int qty;

    public OrderProduct(int product_option_id, int qty) {
        this.product_option_id = product_option_id;
        this.qty = qty;
    }

    /**
     * Reads product_option_id. The class holds no separate product id, and setProduct_id writes
     * the same field.
     */
    public int getProduct_id() {
        return product_option_id;
    }

    public void setProduct_id(int product_option_id) {
        this.product_option_id = product_option_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
