/*
 * Shows a two-column grid of shop categories and opens the product list of a tapped or preselected
 * category. The adapter works on ShopFragment's shared static categories list, so the network
 * callbacks fill that list in place and only need to notify the adapter. Loading is chained:
 * categories are fetched first, and once they parse, products are fetched in the language the "en"
 * preference selects. After products arrive, the home screen is refreshed and a preselected
 * category id is tried again.
 */
package app.calendar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.PrefsHelper;
import app.home.ItemGridAdapter;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;
import com.squareup.picasso.Picasso;

import model.Category;
import model.Product;

import network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseFragment;

public class CategoryFragment extends BaseFragment {

    private View rootView;
    private ItemGridAdapter adapter;
    /**
     * Id of a category to open once it is found; 0 means none was requested. It is set through
     * setCategoryId before the view is created.
     */
    private int categoryId;

    /**
     * Binds one cell: the English title when the "en" preference is true and the Hindi title
     * otherwise, the Picasso image, and a tap that opens the product list. An exception from the
     * image load is only logged, so the click handler is still set.
     */
    private void bindCategory(ItemGridAdapter.ItemHolder itemHolder, int pos) {
        TextView title = itemHolder.itemView.findViewById(com.app.muslimcalendar.R.id.title);
        Category category = ShopFragment.categories.get(pos);
        title.setText(PrefsHelper.getBooleanPref("en", requireActivity()) ? category.getTitle() : category.getHindiTitle());
        ImageView image = itemHolder.itemView.findViewById(com.app.muslimcalendar.R.id.image);
        try {
            Picasso.get().load(category.getImage()).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemHolder.itemView.setOnClickListener(v -> openCategory(category, v));
    }

    /**
     * Runs twice per load: once from setupGrid against whatever categories are already cached, and
     * again after products arrive. A failure while opening is logged and swallowed.
     */
    private void openCategoryIfSelected() {
        if (categoryId != 0) {
            try {
                openSelectedCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openSelectedCategory() {
        Category category = findCategoryById(categoryId);
        if (category != null) {
            // The fragment is handed to ContainerActivity statically before the activity starts,
            // so it is in place when that activity comes up.
            ContainerActivity.setFragment(new ProductsListFragment().setCategory(category));
            startActivity(new Intent(this.requireActivity(), ContainerActivity.class));
        }
    }

    private void setupGrid() {
        RecyclerView gridView = rootView.findViewById(com.app.muslimcalendar.R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        adapter = new ItemGridAdapter(ShopFragment.categories, com.app.muslimcalendar.R.layout.category_item, this.requireActivity(), (holder, p) -> {
            bindCategory(holder, p);
        });
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
        // With an empty cached list nothing matches here, so the later attempt after products load
        // is the one that opens the category.
        openCategoryIfSelected();
    }

    private void fetchCategories() {
        // Both shared lists are emptied first so the parsed results are not appended to stale
        // entries.
        ShopFragment.categories.clear();
        ShopFragment.products.clear();

        new HttpRequest(this.requireActivity()).setUrl("http://content-server.example/muslimapp/api/getCategories").build().send((response, t) -> {
            onCategoriesLoaded(response, t);
        });
    }

    private void fetchProducts() {
        String url = PrefsHelper.getBooleanPref("en", requireActivity()) ? "http://content-server.example/muslimapp/api/getProducts" : "http://content-server.example/muslimapp/api/getProducts_hindi";
        new HttpRequest(this.requireActivity()).setUrl(url).build().send((response, t) -> {
            onProductsLoaded(response, t);
        });

    }

    /**
     * Compares the decimal text of the int with each category's string id, ignoring case. For
     * example, 12 becomes "12" and matches a category whose id is "12". Returns the first match,
     * or null.
     */
    private Category findCategoryById(int categoryId) {
        String str = "" + categoryId;
        for (Category category : ShopFragment.categories) {
            if (category.getId().equalsIgnoreCase(str)) return category;
        }

        return null;
    }

    private void onCategoriesLoaded(String s, Throwable t) {
        // A screen that was left before the answer came fetches nothing more; the next one does.
        if (getActivity() == null) return;
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Category category = new Category(object.getString("title"), object.getString("id"), object.getString("image"));
                category.setHindiTitle(object.getString("title_hindi"));
                ShopFragment.categories.add(category);
            }
            // Products are requested only after categories parse; a parse failure logs and ends
            // the chain here.
            adapter.notifyDataSetChanged();
            this.fetchProducts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onProductsLoaded(String s, Throwable t) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each product is parsed in its own try, so one malformed entry is skipped while
                // the rest are kept.
                try {
                    Product product = new Product(jsonArray.getJSONObject(i));
                    ShopFragment.products.add(product);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached only when the outer array parsed.
            ShopFragment.refreshHome();
            this.openCategoryIfSelected();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void openCategory(Category category, View v) {
        ContainerActivity.setFragment(new ProductsListFragment().setCategory(category));
        startActivity(new Intent(this.requireActivity(), ContainerActivity.class));
    }

    public CategoryFragment setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.app.muslimcalendar.R.layout.frag_categories, container, false);

        setupGrid();

        // Fetches when nothing is cached, or when MainActivity.needsRefresh asks for a reload. The
        // flag is cleared right after the fetch starts, so later screens reuse the cache.
        if (ShopFragment.categories.size() == 0 && ShopFragment.products.size() == 0) {
            fetchCategories();
        } else {
            if (MainActivity.needsRefresh) {
                this.fetchCategories();
                MainActivity.needsRefresh = false;
            }
        }
        return rootView;
    }

}
