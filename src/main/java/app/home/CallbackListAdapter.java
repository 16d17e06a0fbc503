/*
 * Serves a list through BaseAdapter: the count and items come straight from the list, while each
 * row view is built by the RowViewFactory from only the position, the recycled view and the
 * parent.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.content.RowViewFactory;

import java.util.ArrayList;

public class CallbackListAdapter extends BaseAdapter {
    private ArrayList<?> items;
    private RowViewFactory viewProvider;

    public CallbackListAdapter(ArrayList<?> items, RowViewFactory viewProvider) {
        this.items = items;
        this.viewProvider = viewProvider;
    }

    public ArrayList<?> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its index, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewProvider.getView(position, convertView, parent);
    }
}
