package apps.yeslink.hkcmi.Class;

/**
 * A user who has ordered, as orderedUsers lists them: the same record as a user to chat with.
 */
public class InvoiceUsers extends InboxUser {

    public InvoiceUsers(int user_info_id, int membership_type_id, String profile_pic, String name, String first_name, String last_name, String email, String status, String phone, String country_code, String lang, String created_at, String updated_at) {
        super(user_info_id, membership_type_id, profile_pic, name, first_name, last_name, email, status, phone, country_code, lang, created_at, updated_at);
    }
}
