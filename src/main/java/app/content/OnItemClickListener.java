package app.content;

import app.home.ItemGridAdapter;

/**
 * Callback for taps in ItemGridAdapter, receiving the tapped holder and its position.
 */
public interface OnItemClickListener {
     void onItemClick(ItemGridAdapter.ItemHolder itemHolder, int position);
 }
