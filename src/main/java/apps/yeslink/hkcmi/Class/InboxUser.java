/*
 * An immutable record of a user's profile fields. InvoiceUsers extends it with the same
 * constructor and adds nothing. Only the id, profile picture and display name have getters; the
 * other fields are kept but cannot be read from outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A user that a chat can be opened with.
 */
public class InboxUser {
    private int user_info_id;
    private int membership_type_id;
    /**
     * In the invoice user list this value is appended to AppManager.imageLink. An empty string
     * shows the blank placeholder instead.
     */
    private String profile_pic;
    private String name;
    /**
     * Lists display name; first_name and last_name are stored separately and have no getter.
     */
    private String first_name;
    private String last_name;
    private String email;
    private String status;
    private String phone;
    private String country_code;
    private String lang;
    private String created_at;
    private String updated_at;

    public InboxUser(int user_info_id, int membership_type_id, String profile_pic, String name, String first_name, String last_name, String email, String status, String phone, String country_code, String lang, String created_at, String updated_at) {
        this.user_info_id = user_info_id;
        this.membership_type_id = membership_type_id;
        this.profile_pic = profile_pic;
        this.name = name;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.status = status;
        this.phone = phone;
        this.country_code = country_code;
        this.lang = lang;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getUser_info_id() {
        return user_info_id;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getName() {
        return name;
    }
}
