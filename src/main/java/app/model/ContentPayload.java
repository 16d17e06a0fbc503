/*
 * The title and image id are fixed at construction. Category and icon are set afterwards by
 * chained calls that return the same object, for example new ContentPayload(t,
 * id).withCategory(c).withIcon(i).
 */
package app.model;

/**
 * A home item: its title, the drawable id that names its screen, its section and its icon.
 */
public class ContentPayload {
    private final String title;
    private final int image;
    /**
     * Empty until withCategory is called.
     */
    private String category = "";
    private int icon;

    public ContentPayload(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public ContentPayload withCategory(String category) {
        this.category = category;
        return this;
    }

    public ContentPayload withIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * ContainerActivity.fragmentFor switches on this value to choose the screen.
     */
    public int getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }
}
