/*
 * Holds one saved address for a user: address text, recipient name and contact, with string
 * timestamps. Every field is a String, both ids included, so numeric ids arrive as text and no
 * parsing happens here.
 */
package apps.yeslink.hkcmi.Class;

public class UsualAddress {
    private String user_usual_address_id;
    private String user_info_id;
    private String address;
    private String recipient_name;
    private String contact;
    private String created_at;
    private String updated_at;

    /**
     * All seven parameters are Strings in positional order, so any two can be swapped without a
     * compile error; recipient_name and contact are easy to confuse.
     */
    public UsualAddress(String user_usual_address_id, String user_info_id, String address, String recipient_name, String contact, String created_at, String updated_at) {
        this.user_usual_address_id = user_usual_address_id;
        this.user_info_id = user_info_id;
        this.address = address;
        this.recipient_name = recipient_name;
        this.contact = contact;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getUser_usual_address_id() {
        return user_usual_address_id;
    }

    public String getUser_info_id() {
        return user_info_id;
    }

    /**
     * The address is one unstructured string, stored and returned as given.
     */
    public String getAddress() {
        return address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUser_usual_address_id(String user_usual_address_id) {
        this.user_usual_address_id = user_usual_address_id;
    }

    public void setUser_info_id(String user_info_id) {
        this.user_info_id = user_info_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }


    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    /**
     * Contact is free text with no format check, so any string, empty or null, is stored as given.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
