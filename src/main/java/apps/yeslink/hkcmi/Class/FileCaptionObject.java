/*
 * Mutable record for one file in a list, holding its caption, path, id, lesson details, upload
 * status, progress and an attached View.
 */
package apps.yeslink.hkcmi.Class;

import android.view.View;

public class FileCaptionObject {
    public String caption = "";
    public String path = "";
    public String id = "";
    public String lesson_order = "";
    public String lesson_title = "";
    public String status = "uploading";
    public long progress = 0;
    public String vid = "";
    public View view;

    /**
     * Only four fields are set here; status starts as "uploading", progress as 0, and the
     * remaining strings as empty.
     */
    public FileCaptionObject(String caption, String path, View view, String id)
    {
        this.caption = caption; this.path = path; this.view = view; this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public String getPath() {
        return path;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
