/*
 * Builds the shop home screen from two sources. A banner pager is filled from a GET request on
 * every view creation, and three horizontal lists (recent, wishlist and top categories) are bound
 * from the static ShopFragment.products and ShopFragment.categories. loadContent fills those lists
 * and hides the loading layout. onCreateView calls it only once the static isLoaded flag is set,
 * so the first call has to come from outside after the shared lists are ready. A tap on a product
 * or category configures ContainerActivity through static setters and then starts it.
 */
package app.calendar.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.home.ItemGridAdapter;
import app.home.TitledPagerAdapter;

import callback.ResponseCallback;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.squareup.picasso.Picasso;

import base.BaseFragment;

import java.util.ArrayList;

import model.Category;
import model.Product;

import network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends BaseFragment {

    private View rootView;
    /**
     * Static, so once any instance has run loadContent, later instances fill their lists as soon
     * as their view is created.
     */
    private static boolean isLoaded;


    /**
     * ItemGridAdapter calls this for each row, and position indexes ShopFragment.categories, the
     * same list the adapter was given.
     */
    private void bindCategory(ItemGridAdapter.ItemHolder itemHolder, int position) {
        TextView name = itemHolder.itemView.findViewById(R.id.title);
        ImageView imageView = itemHolder.itemView.findViewById(R.id.image);
        Category category = ShopFragment.categories.get(position);
        // Image errors are caught and printed, so the title and click handler are still set.
        try {
            Picasso.get().load(category.getImage()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        name.setText(category.getTitle());
        itemHolder.itemView.setOnClickListener(v -> {
            openCategory(category, v);
        });

    }

    /**
     * Recent and wishlist rows both open the product at the same index of ShopFragment.products.
     */
    private void onRecentClick(int position, View v) {
        openProduct(position);
    }

    private void bindRecent(ItemGridAdapter.ItemHolder itemHolder, int position) {
        bindProduct(itemHolder, position);
        itemHolder.itemView.setOnClickListener(v -> onRecentClick(position, v));

    }

    private void onWishlistClick(int position, View v) {
        openProduct(position);

    }

    private void bindWishlist(ItemGridAdapter.ItemHolder itemHolder, int position) {
        bindProduct(itemHolder, position);
        itemHolder.itemView.setOnClickListener(v -> onWishlistClick(position, v));

    }

    /**
     * Needs rootView, so it can only run after onCreateView has inflated it. Once the three lists
     * are attached, it hides the loading layout and the trending section.
     */
    public void loadContent() {
        loadRecent();
        loadWishlist();
        loadCategories();
        rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.trending_).setVisibility(View.GONE);

        isLoaded = true;
    }

    private void loadCategories() {
        RecyclerView rv = rootView.findViewById(R.id.top_categories_recycler);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        ItemGridAdapter adapter = new ItemGridAdapter(ShopFragment.categories, R.layout.category_item_horiz,
                getActivity(), (v, position) -> bindCategory(v, position));
        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
        rv.setVisibility(View.VISIBLE);

    }


    /**
     * Each URL becomes an untitled BannerFragment, which in URL mode hides its text and crops the
     * image. The pager uses the child fragment manager, so the banners belong to this fragment.
     */
    private void setBanners(ArrayList<String> urls) {
        ArrayList<Pair<String, BaseFragment>> fragments = new ArrayList();
        for (String url : urls) {
            fragments.add(new Pair("", new BannerFragment().setImageUrl(url)));
        }
        ViewPager viewPager = rootView.findViewById(R.id.pager);

        TitledPagerAdapter adapter = new TitledPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void loadRecent() {
        RecyclerView rv = rootView.findViewById(R.id.recently_view_recycler);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        // Recent and wishlist both draw from ShopFragment.products, so they show the same items in
        // the same order.
        ItemGridAdapter adapter = new ItemGridAdapter(ShopFragment.products, R.layout.ecom_product_item, getActivity(), (v, position) -> bindRecent(v, position));
        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
        rv.setVisibility(View.VISIBLE);

    }

    private void loadWishlist() {
        RecyclerView rv = rootView.findViewById(R.id.wishlist_recycler);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        ItemGridAdapter adapter = new ItemGridAdapter(ShopFragment.products, R.layout.ecom_product_item, getActivity(), (v, position) -> bindWishlist(v, position));
        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
        rv.setVisibility(View.VISIBLE);

    }

    /**
     * The title reads "name - variant". The image is the "image" field of the first entry in the
     * product's images array, and a JSON error skips only the image.
     */
    private void bindProduct(ItemGridAdapter.ItemHolder itemHolder, int position) {
        TextView productTitle = itemHolder.itemView.findViewById(R.id.name);
        ImageView productImage = itemHolder.itemView.findViewById(R.id.img);

        Product product = ShopFragment.products.get(position);
        productTitle.setText(product.getName() + " - " + product.getVariant());
        try {
            Picasso.get().load(product.getImages().getJSONObject(0).getString("image")).into(productImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView productOriginalPrice = itemHolder.itemView.findViewById(R.id.quantity);
        TextView productCurrentPrice = itemHolder.itemView.findViewById(R.id.price);

        // original price is shown struck through next to the current price
        productOriginalPrice.setText("Rs." + product.getOriginalPrice());
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags. The view with id
        // quantity holds the original price, so a product might show "Rs.500" struck through
        // beside "Rs.450".
        productOriginalPrice.setPaintFlags(productOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productCurrentPrice.setText("Rs." + product.getPrice());
    }


    /**
     * ContainerActivity receives the fragment and detail mode through static setters, which must
     * both run before startActivity. openCategory does not touch detail mode, so it keeps whatever
     * value was set last.
     */
    private void openProduct(int position) {
        Product product = ShopFragment.products.get(position);
        ContainerActivity.setFragment(new ProductFragment().setProduct(product));
        ContainerActivity.setDetailMode(true);

        startActivity(new Intent(getActivity(), ContainerActivity.class));

    }

    private void openCategory(Category category, View v) {
        ContainerActivity.setFragment(new ProductsListFragment().setCategory(category));
        startActivity(new Intent(getActivity(), ContainerActivity.class));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_home, container, false);
        // When the view is created again, the lists fill at once instead of waiting for an outside
        // call.
        if (isLoaded) {
            loadContent();
        }

        // The reply is read as a JSON array of objects that each carry imageUrl. For example,
        // [{"imageUrl":"a"},{"imageUrl":"b"}] gives two banner pages. A JSONException is printed
        // and leaves the pager without an adapter.
        new HttpRequest(getActivity()).setUrl("http://backend.example/api/getShopBanners").useGet().send(new ResponseCallback() {
            @Override
            public void onResponse(String result, Throwable error) {
                try {
                    ArrayList<String> urls = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urls.add(jsonArray.getJSONObject(i).getString("imageUrl"));
                    }
                    setBanners(urls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }


}
