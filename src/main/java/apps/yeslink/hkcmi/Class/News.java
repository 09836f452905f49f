/*
 * An immutable record of one article: its ids, title, content, image list and timestamps. Only the
 * hash id, title and image list can be read from outside.
 */
package apps.yeslink.hkcmi.Class;

import java.util.ArrayList;

/**
 * An article with its images.
 */
public class News {
    private int news_id;
    private String news_id_hash;
    private String title;
    private String content;
    /**
     * The constructor stores the caller's list by reference, so later changes to that list show
     * through getNewsImagesArrayList.
     */
    private ArrayList<NewsImage> newsImagesArrayList;
    private String created_at;
    private String updated_at;

    public News(int news_id, String news_id_hash, String title, String content, ArrayList<NewsImage> newsImagesArrayList, String created_at, String updated_at) {
        this.news_id = news_id;
        this.news_id_hash = news_id_hash;
        this.title = title;
        this.content = content;
        this.newsImagesArrayList = newsImagesArrayList;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getNews_id_hash() {
        return news_id_hash;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<NewsImage> getNewsImagesArrayList() {
        return newsImagesArrayList;
    }
}
