package app.content;

import model.Product;

/**
 * Pairs a product with a mutable quantity; Cart keeps that quantity between 1 and 10.
 */
public class CountedItem {
    private Product item;
    private int count;

    public CountedItem(Product item, int count) {

        this.item = item;
        this.count = count;
    }

    public Product getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
