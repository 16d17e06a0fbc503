/*
 * Builds six GuslItem entries from the static URL and name arrays in Cart at construction and
 * hands out that same list through getGusls.
 */
package app.content;

import java.util.ArrayList;

/**
 * Builds six entries, pairing Cart.guslUrls[i] with guslNames[i].
 */
public class GuslCatalog {
    private ArrayList<GuslItem> gusls = new ArrayList<>();

    public GuslCatalog() {

        // The bound is fixed at 6, so a Cart array shorter than six makes the constructor throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {

            GuslItem item = new GuslItem(Cart.guslUrls[i]);
            item.setName(Cart.guslNames[i]);
            gusls.add(item);
        }


    }

    public ArrayList<GuslItem> getGusls() {
        return gusls;
    }

    public class GuslItem {

        private String url;
        private String name;
        private String description;

        /**
         * The catalog replaces only the name, so every description keeps this default text.
         */
        public GuslItem(String url) {
            this.url = url;
            this.name = "Gusl Name";
            this.description = "Gusl Description";
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
