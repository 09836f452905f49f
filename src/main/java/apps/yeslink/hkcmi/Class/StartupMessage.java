/*
 * Message record with public fields preset to 0 and empty strings; must_update is text, not a
 * boolean.
 */
package apps.yeslink.hkcmi.Class;

public class StartupMessage {
    public int id = 0;
    public String title = "";
    public String message = "";
    public String go_to_link = "";
    public String platform = "";
    public String version = "";
    public String lang = "";
    public String must_update = "";
    public String created_at = "";
    public String updated_at = "";
    public String deleted_at = "";
}
