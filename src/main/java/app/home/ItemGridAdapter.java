package app.home;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.content.ItemBinder;

import java.util.ArrayList;

/**
 * Adapter for one horizontal row of items. It only inflates holders; the ItemBinder
 * passed in fills each holder, so this class never reads the items beyond their count.
 */
public class ItemGridAdapter extends RecyclerView.Adapter<ItemGridAdapter.ItemHolder> {

    private LayoutInflater inflater;
    private ArrayList<?> items;
    private int layoutId;
    private final ItemBinder binder;
    private ArrayList<Pair<Integer, Integer>> layoutPairs;
    private boolean fixedLayout;

    public ItemGridAdapter(ArrayList<?> items, int layoutId, Activity a, ItemBinder binder) {
        inflater = LayoutInflater.from(a);
        this.items = items;
        this.layoutId = layoutId;
        this.binder = binder;
        // This constructor always sets fixedLayout to true, so every holder is inflated from
        // layoutId and viewType is ignored.
        this.fixedLayout = true;
    }

    // looks up the layout for a view type, falling back to the first pair
    private int resolveLayout(int viewType) {
        for (Pair<Integer, Integer> next : layoutPairs) {
            if (next.first != viewType) {
                continue;
            }
            return next.second;
        }
        return layoutPairs.get(0).first;
    }

    @Override
    public int getItemCount() {
        // The item count comes straight from the list given to the constructor, so that list must
        // not be null.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // The binder gets the holder and the position within this adapter's own list, not the
        // position in any wider list.
        binder.bind(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView;
        if (this.fixedLayout) {
            inflatedView = this.inflater.inflate(layoutId, parent, false);
            return new ItemHolder(inflatedView);
        } else {
            inflatedView = this.inflater.inflate(resolveLayout(viewType), parent, false);
            return new ItemHolder(inflatedView);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View view) {
            super(view);
        }
    }
}
