/*
 * Shows, in a vertical RecyclerView, the products from the shared ShopFragment.products whose
 * category id matches the category in the arguments. onCreateView restores the category, filters
 * once into products, and ItemGridAdapter calls bindProduct for each row. A tap hands a
 * ProductFragment to ContainerActivity through static setters and starts it in detail mode. The
 * toolbar title is the category's title or its other-language title, chosen by the "en"
 * preference.
 */
package app.calendar.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.squareup.picasso.Picasso;

import app.content.PrefsHelper;
import app.home.ItemGridAdapter;

import model.Category;
import model.Product;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * Lists the products of one category. setCategory() must be called before the view is created; it
 * keeps the category in the arguments, so a recreated fragment finds it again.
 */
public class ProductsListFragment extends BaseFragment {

    private View root;
    private Category category;
    /**
     * A snapshot filtered once in onCreateView; later changes to ShopFragment.products do not
     * reach it.
     */
    private ArrayList<Product> products;

    /**
     * Matching ignores case, so a product with category id "ab" is kept for category "AB". If
     * nothing matches, the list is empty.
     */
    private ArrayList<Product> filterProducts(){
        ArrayList<Product> list = new ArrayList<>();

        // Keeps the shared ShopFragment.products whose category id matches, ignoring case.
        for(Product p : ShopFragment.products){
            if(p.getCategoryId().equalsIgnoreCase(category.getId())){
                list.add(p);
            }
        }

        return list;
    }

    private void openProduct(int position,View view){
        // position indexes the products snapshot taken in onCreateView, not ShopFragment.products.
        ContainerActivity.setFragment(new ProductFragment().setProduct(products.get(position)));
        // Both static setters are set before startActivity, because ContainerActivity reads them
        // when it starts.
        ContainerActivity.setDetailMode(true);
        startActivity(new Intent(getActivity(), ContainerActivity.class));
    }

    private void bindProduct(ItemGridAdapter.ItemHolder holder, final int position) {

        TextView name = holder.itemView.findViewById(R.id.name);
        TextView description = holder.itemView.findViewById(R.id.desc);
        ImageView imageView = holder.itemView.findViewById(R.id.icon);

        // Shows the name and variant joined by " - ", for example "Dates - 500g".
        name.setText(products.get(position).getName() + " - " + products.get(position).getVariant());

        try {
            // Any failure, such as an empty images array, is caught and clears the icon, which a
            // recycled row may still hold.
            Picasso.get().load(products.get(position).getImages().getJSONObject(0).getString("image")).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        TextView originalPrice = holder.itemView.findViewById(R.id.quantity);
        TextView price = holder.itemView.findViewById(R.id.price);

        // The view with the id quantity holds the original price, struck through next to the
        // current price.
        originalPrice.setText("Rs."+ products.get(position).getOriginalPrice());
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        price.setText("Rs."+ products.get(position).getPrice());

        // Surrounding whitespace is trimmed from the description before it is shown.
        description.setText(products.get(position).getDescription().trim());
        description.setVisibility(View.VISIBLE);

        // The listener is set again on every bind, so a recycled row opens the product now at its
        // position.
        holder.itemView.setOnClickListener((v)->openProduct(position,v));
    }

    private void setupList() {
        RecyclerView listView = root.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        ItemGridAdapter gridAdapter = new ItemGridAdapter(
                products, R.layout.product_list_item, getActivity(),
                (h, p) -> bindProduct(h, p));

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(gridAdapter);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_products_list, container, false);
        // requireArguments throws without arguments, and getSerializable gives null if "category"
        // was never stored.
        category = (Category) requireArguments().getSerializable("category");
        products = filterProducts();
        setupList();
        ((ContainerActivity)getActivity()).setToolbarTitle((PrefsHelper.getBooleanPref("en",getContext())?category.getTitle(): category.getHindiTitle())+"");
        return root;
    }

    /**
     * Replaces any earlier arguments with a Bundle holding only the category, and returns this for
     * chaining.
     */
    public ProductsListFragment setCategory(Category category){
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", category);
        setArguments(arguments);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ContainerActivity)getActivity()).refreshToolbar();
    }
}
