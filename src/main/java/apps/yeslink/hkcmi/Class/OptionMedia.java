/*
 * An immutable record of one image of a product option. Only the image string can be read from
 * outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * An image of a product option.
 */
public class OptionMedia {
    private int product_option_media_id;
    /**
     * The ids, type and timestamps are stored without getters.
     */
    private int product_option_id;
    private String type;
    private String image;
    private String created_at;
    private String updated_at;

    public OptionMedia(int product_option_media_id, int product_option_id, String type, String image, String created_at, String updated_at) {
        this.product_option_media_id = product_option_media_id;
        this.product_option_id = product_option_id;
        this.type = type;
        this.image = image;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getImage() {
        return image;
    }
}
