/*
 * An immutable record of one chat message with its sender's id, name and picture. A reader must
 * check getType before treating content as text, an image path or an order id.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A chat message: text, an image path, or an order id, by its type.
 */
public class Messages {
    private int message_id;
    /**
     * inbox_id is stored but has no getter.
     */
    private int inbox_id;
    private int user_info_id;
    private String name;
    private String profile_pic;
    private String content;
    private String type;
    /**
     * Kept as the string received; no parsing happens here.
     */
    private String created_at;

    public Messages(int message_id, int inbox_id, int user_info_id, String name, String profile_pic, String content, String type, String created_at) {
        this.message_id = message_id;
        this.inbox_id = inbox_id;
        this.user_info_id = user_info_id;
        this.name = name;
        this.profile_pic = profile_pic;
        this.content = content;
        this.type = type;
        this.created_at = created_at;
    }

    public int getMessage_id() {
        return message_id;
    }

    public int getUser_info_id() {
        return user_info_id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }
}
