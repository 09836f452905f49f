/*
 * An immutable record of one article image. Only its path can be read from outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * An image of an article; path is relative to AppManager.imageLink.
 */
public class NewsImage {
    private int image_id;
    /**
     * The ids and timestamps are stored without getters.
     */
    private int imageable_id;
    private String path;
    private String created_at;
    private String updated_at;

    public NewsImage(int image_id, int imageable_id, String path, String created_at, String updated_at) {
        this.image_id = image_id;
        this.imageable_id = imageable_id;
        this.path = path;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getPath() {
        return path;
    }
}
