package apps.yeslink.hkcmi.Class;

/**
 * A payment method of an invoice; is_other marks the one with a free-text name.
 */
public class PaymentMethods {
    private int payment_method_id;
    private String name;
    private String is_other;
    private String created_at;
    private String updated_at;

    public PaymentMethods(int payment_method_id, String name, String is_other, String created_at, String updated_at) {
        this.payment_method_id = payment_method_id;
        this.name = name;
        this.is_other = is_other;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getPayment_method_id() {
        return payment_method_id;
    }

    public String getName() {
        return name;
    }
}
