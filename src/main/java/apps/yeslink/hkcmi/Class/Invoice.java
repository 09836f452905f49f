/*
 * Holds one invoice record: its ids, invoice number, status, payment method id or free-text
 * alternative, discount, amount, payment item, remark and string timestamps. The constructor sets
 * every field, and the accessors read or write single fields with no validation and no derived
 * values.
 */
package apps.yeslink.hkcmi.Class;

public class Invoice {
    private int invoice_id;
    private int order_id;
    private int payment_method_id;
    private String payment_method_other;
    private String invoice_number;
    private String status;
    private int discount;
    private String payment_item;
    private int amount;
    private String remark;
    private String created_at;
    private String updated_at;

    /**
     * Twelve positional arguments, with invoice_id, order_id and payment_method_id as adjacent
     * ints and several adjacent Strings, so a swapped argument compiles and lands in the wrong
     * field.
     */
    public Invoice(int invoice_id, int order_id, int payment_method_id, String payment_method_other, String invoice_number, String status, int discount, String payment_item, int amount, String remark, String created_at, String updated_at) {
        this.invoice_id = invoice_id;
        this.order_id = order_id;
        this.payment_method_id = payment_method_id;
        this.payment_method_other = payment_method_other;
        this.invoice_number = invoice_number;
        this.status = status;
        this.discount = discount;
        this.payment_item = payment_item;
        this.amount = amount;
        this.remark = remark;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getInvoice_id() {
        return invoice_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    /**
     * Discount and amount are independent ints; nothing here subtracts one from the other, so an
     * amount of 500 with a discount of 50 is stored and returned as 500 and 50.
     */
    public int getDiscount() {
        return discount;
    }

    public String getPayment_item() {
        return payment_item;
    }

    public int getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setInvoice_id(int invoice_id) {
        this.invoice_id = invoice_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setPayment_item(String payment_item) {
        this.payment_item = payment_item;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }


    /**
     * Status is a free string; no fixed set of values is enforced.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Kept alongside payment_method_id with no rule linking the two, so both can be set at once.
     */
    public String getPayment_method_other() {
        return payment_method_other;
    }

    public void setPayment_method_other(String payment_method_other) {
        this.payment_method_other = payment_method_other;
    }

    public int getPayment_method_id() {
        return payment_method_id;
    }

    public void setPayment_method_id(int payment_method_id) {
        this.payment_method_id = payment_method_id;
    }
}
