/*
 * An immutable record of one product with its category, price and three lists: images, videos and
 * options. The lists are held by reference. Images and options have getters; videos does not.
 */
package apps.yeslink.hkcmi.Class;

import java.util.ArrayList;

/**
 * A product with its images, videos and options.
 */
public class Product {
    private int product_id;
    private int app_id;
    private int product_category_id;
    private String name;
    private String description;
    /**
     * Stored as a double, so sums of prices can carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004. Receipt keeps its money fields as ints.
     */
    private double price;
    /**
     * All three lists are stored as passed in, with no copy or null check.
     */
    private ArrayList<ProductImages> productImagesArrayList;
    private ArrayList<ProductVideos> productVideosArrayList;
    private ArrayList<ProductOptions> productOptionsArrayList;
    private String created_at;
    private String updated_at;

    public Product(int product_id, int app_id, int product_category_id, String name, String description, double price, ArrayList<ProductImages> productImagesArrayList, ArrayList<ProductVideos> productVideosArrayList, ArrayList<ProductOptions> productOptionsArrayList, String created_at, String updated_at) {
        this.product_id = product_id;
        this.app_id = app_id;
        this.product_category_id = product_category_id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.productImagesArrayList = productImagesArrayList;
        this.productVideosArrayList = productVideosArrayList;
        this.productOptionsArrayList = productOptionsArrayList;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public ArrayList<ProductImages> getProductImagesArrayList() {
        return productImagesArrayList;
    }

    public ArrayList<ProductOptions> getProductOptionsArrayList() {
        return productOptionsArrayList;
    }
}
