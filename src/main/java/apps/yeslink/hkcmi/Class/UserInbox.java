/*
 * Records one inbox link between a sender and a recipient user info id, with string timestamps;
 * every field is set by the constructor and exposed through a plain getter and setter.
 */
package apps.yeslink.hkcmi.Class;

public class UserInbox {
    private int inbox_id;
    private int from_user_info_id;
    private int to_user_info_id;
    private String created_at;
    private String updated_at;

    /**
     * The three ids are adjacent ints, so swapping from_user_info_id and to_user_info_id compiles
     * and silently reverses the direction of the link; nothing stops both being the same id.
     */
    public UserInbox(int inbox_id, int from_user_info_id, int to_user_info_id, String created_at, String updated_at) {
        this.inbox_id = inbox_id;
        this.from_user_info_id = from_user_info_id;
        this.to_user_info_id = to_user_info_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getInbox_id() {
        return inbox_id;
    }

    public void setInbox_id(int inbox_id) {
        this.inbox_id = inbox_id;
    }

    public int getFrom_user_info_id() {
        return from_user_info_id;
    }

    public void setFrom_user_info_id(int from_user_info_id) {
        this.from_user_info_id = from_user_info_id;
    }

    public int getTo_user_info_id() {
        return to_user_info_id;
    }

    public void setTo_user_info_id(int to_user_info_id) {
        this.to_user_info_id = to_user_info_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
