/*
 * An immutable record of one shop category: its id, owning app id, image, name and timestamps.
 * Only the id, image and name can be read from outside.
 */
package apps.yeslink.hkcmi.Class;

/**
 * A product category of the shop.
 */
public class Category {
    private int product_category_id;
    /**
     * app_id and the timestamps are stored but have no getter, so nothing outside this class reads
     * them.
     */
    private int app_id;
    private String image;
    private String name;
    private String created_at;
    private String updated_at;

    public Category(int product_category_id, int app_id, String image, String name, String created_at, String updated_at) {
        this.product_category_id = product_category_id;
        this.app_id = app_id;
        this.image = image;
        this.name = name;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getProduct_category_id() {
        return product_category_id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
