/*
 * Holds one calendar entry: its identifiers, a name and type, and start and end dates and times
 * kept as the raw strings received. Only private_id can change after construction, through
 * setPrivate_id. All other fields are fixed, and several of them have no getter.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A calendar entry or event from calendars; private_id numbers the entries 1..n after parsing.
 */
public class CalendarEvent {
    private int calendar_id;
    private int event_id;
    /**
     * This is the only field with a setter, so it can be renumbered after construction while
     * calendar_id and event_id stay as built.
     */
    private int private_id;
    private String name;
    private String type;
    /**
     * Dates and times are not parsed or validated here. Any comparison or formatting has to happen
     * where they are used.
     */
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    private String joined_at;
    private String created_at;
    private String updated_at;

    public CalendarEvent(int calendar_id, int event_id, int private_id, String name, String type, String start_date, String start_time, String end_date, String end_time, String joined_at, String created_at, String updated_at) {
        this.calendar_id = calendar_id;
        this.event_id = event_id;
        this.private_id = private_id;
        this.name = name;
        this.type = type;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_date = end_date;
        this.end_time = end_time;
        this.joined_at = joined_at;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getPrivate_id() {
        return private_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setPrivate_id(int private_id) {
        this.private_id = private_id;
    }
}
