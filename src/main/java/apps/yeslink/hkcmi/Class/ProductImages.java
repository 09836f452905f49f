/*
 * An immutable record of one product image. Only the image string can be read from outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * An image of a product.
 */
public class ProductImages {
    private int product_media_id;
    private int product_id;
    /**
     * The ids, type and timestamps are stored without getters.
     */
    private String type;
    private String image;
    private String created_at;
    private String updated_at;

    public ProductImages(int product_media_id, int product_id, String type, String image, String created_at, String updated_at) {
        this.product_media_id = product_media_id;
        this.product_id = product_id;
        this.type = type;
        this.image = image;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getImage() {
        return image;
    }
}
