/*
 * An immutable record of one chat room row. It holds the room id, a user id with that user's name
 * and picture, and the last message's type, content and time. message_id, participant_number and
 * is_new are stored without getters.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A chat room with its last message.
 */
public class Inboxes {
    private int message_id;
    private int chatroom_id;
    private int user_info_id;
    private String profile_pic;
    private String name;
    private String type;
    private String content;
    private int participant_number;
    /**
     * is_new is kept as a string, not a boolean, and nothing in this class interprets it.
     */
    private String is_new;
    private String created_at;

    public Inboxes(int message_id, int chatroom_id, int user_info_id, String profile_pic, String name, String type, String content, int participant_number, String is_new, String created_at) {
        this.message_id = message_id;
        this.chatroom_id = chatroom_id;
        this.user_info_id = user_info_id;
        this.profile_pic = profile_pic;
        this.name = name;
        this.type = type;
        this.content = content;
        this.participant_number = participant_number;
        this.is_new = is_new;
        this.created_at = created_at;
    }

    public int getChatroom_id() {
        return chatroom_id;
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

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
