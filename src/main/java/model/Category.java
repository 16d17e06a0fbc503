/*
 * A Serializable category record, so it can go into a Bundle or Intent; its title, id and image
 * are fixed at construction.
 */
package model;

/**
 * A shop category: English title, id, image URL and the Hindi title.
 */
public class Category implements java.io.Serializable {
    private final String title, id, image;
    /**
     * The only mutable field; it stays null until setHindiTitle is called.
     */
    private String hindiTitle;

    public Category(String title, String id, String image) {
        this.title = title;
        this.id = id;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getHindiTitle() {
        return hindiTitle;
    }

    public void setHindiTitle(String hindiTitle) {
        this.hindiTitle = hindiTitle;
    }
}
