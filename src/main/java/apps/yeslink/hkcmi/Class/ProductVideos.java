/*
 * An immutable record of one product video. It has no getters, so none of its fields can be read
 * from outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A video of a product.
 */
public class ProductVideos {
    private int product_media_id;
    private int product_id;
    private String type;
    /**
     * Stored as given; nothing here checks or formats it.
     */
    private String video_code;
    private String created_at;
    private String updated_at;

    public ProductVideos(int product_media_id, int product_id, String type, String video_code, String created_at, String updated_at) {
        this.product_media_id = product_media_id;
        this.product_id = product_id;
        this.type = type;
        this.video_code = video_code;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }
}
