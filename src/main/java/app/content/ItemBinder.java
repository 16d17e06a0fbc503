/*
 * A single-method hook through which callers supply the row-filling logic for ItemGridAdapter.
 */
package app.content;

import app.home.ItemGridAdapter;

/**
 * Fills an ItemGridAdapter row, receiving the holder and its position.
 */
public interface ItemBinder {
     void bind(ItemGridAdapter.ItemHolder itemHolder, int position);
 }
