/*
 * A mutable-by-reference record of one order: its ids, number, list of lines, money fields,
 * delivery details, status and timestamps. There are two ways to build one: an empty receipt that
 * still has a non-null products list, or the full field-by-field constructor. clone copies the
 * fields into a new Receipt.
 */
package apps.yeslink.hkcmi.Class;

import java.util.ArrayList;

/**
 * An order with its lines. clone() is shallow: the copy shares the products list.
 */
public class Receipt implements Cloneable {
    private int order_id;
    private int user_info_id;
    private String order_number;
    private ArrayList<Receipt_products> products;
    /**
     * amount, delivery_cost and total are independent ints, and nothing here checks them against
     * each other. For example, amount 300 with delivery_cost 20 may come with a total other than
     * 320, and getTotal returns whatever was passed.
     */
    private int amount;
    private int delivery_cost;
    private int total;
    private String recipient_name;
    private String contact;
    private String delivery_address;
    private String delivery_date;
    private String remark;
    private String email;
    private String status;
    private String created_at;
    private String updated_at;

    /**
     * Every other field stays at its default: 0 for the ints and null for the strings.
     */
    public Receipt() {
        products = new ArrayList<Receipt_products>();
    }

    /**
     * The products list is stored by reference, so the caller's later changes to it show in this
     * receipt.
     */
    public Receipt(int order_id, int user_info_id, String order_number, ArrayList<Receipt_products> products, int amount, int delivery_cost, int total, String recipient_name, String contact, String delivery_address, String delivery_date, String remark, String email, String status, String created_at, String updated_at) {
        this.order_id = order_id;
        this.user_info_id = user_info_id;
        this.order_number = order_number;
        this.products = products;
        this.amount = amount;
        this.delivery_cost = delivery_cost;
        this.total = total;
        this.recipient_name = recipient_name;
        this.contact = contact;
        this.delivery_address = delivery_address;
        this.delivery_date = delivery_date;
        this.remark = remark;
        this.email = email;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be thrown while the class implements Cloneable. Wrapping it in an
            // unchecked error means clone needs no throws clause.
            throw new AssertionError(e);
        }
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public ArrayList<Receipt_products> getProducts() {
        return products;
    }

    public int getTotal() {
        return total;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getContact() {
        return contact;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
