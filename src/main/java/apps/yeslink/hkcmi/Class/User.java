/*
 * User profile and session record whose public fields are all Strings, identifiers included,
 * defaulting to empty strings so unset values read as "" rather than null.
 */
package apps.yeslink.hkcmi.Class;

public class User {
    public String user_info_id = "";
    public String membership_type_id = "";
    public String register_membership_type_id = "";
    public String profile_pic = "";
    public String name = "";
    public String first_name = "";
    public String last_name = "";
    public String phone = "";
    public String country_code = "";
    public String email = "";
    public String library_card_no = "";
    public String status = "";
    public String uuid = "";
    public String token = "";
}
