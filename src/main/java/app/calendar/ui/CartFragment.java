/*
 * Lists the shared cart, lets the user change quantities or clear it, and sends the cart to be
 * checked before checkout. refreshCart puts a new adapter over Cart.counts and then sets the
 * empty-cart view and the total. Each row's add and remove buttons change Cart first and then call
 * refreshCart again. Checkout turns the cart into a JSON object of product id to count and posts
 * it through HttpRequest. On the response, a CheckoutFragment is handed to ContainerActivity
 * through static setters, that activity is started and this one finishes.
 */
package app.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.squareup.picasso.Picasso;

import app.content.Cart;
import app.content.CountedItem;
import app.content.RowViewFactory;
import app.home.CallbackListAdapter;

import model.Product;

import network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseFragment;

/**
 * Shows the shared cart held in Cart.counts. Every change to that list must be followed
 * by refreshCart() so the rows, the empty-cart view and the total stay in step.
 */
public class CartFragment extends BaseFragment {

    /**
     * When true, onCreateView clicks checkout once and then clears the flag, so building the view
     * again on the same instance does not repeat it unless the flag is set again.
     */
    private boolean checkoutOnStart;

    /**
     * Finishing the host activity returns the user to the screen beneath it in the task.
     */
    private void finishShopping(View view){
        getActivity().finish();
    }

    /**
     * After the shared list is emptied, refreshCart shows the empty-cart layout and a total
     * computed from no items.
     */
    private void clearCart(View view){
        Cart.counts.clear();
        refreshCart();
        updateTotal();
    }

    /**
     * Assigned in onCreateView; refreshCart and updateTotal find their views through it, so
     * neither may run before onCreateView.
     */
    private View root;
    /**
     * Builds a new adapter over Cart.counts on every call, so the list always shows the
     * current contents and row positions match list indexes.
     */
    private void refreshCart(){

        ((ListView)root.findViewById(R.id.listview)).setAdapter(new CallbackListAdapter(
            Cart.counts, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A fresh row is inflated on every call and convertView is not reused, so no state
                // from an earlier row carries over.
                RelativeLayout view = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.cart_item, parent, false);

                final TextView productName = view.findViewById(R.id.product_name);
                ImageView imageView = view.findViewById(R.id.image);
                final ImageView addButton = view.findViewById(R.id.add_button);
                final ImageView removeButton = view.findViewById(R.id.remove_button);
                final TextView price = view.findViewById(R.id.price);

                // position indexes Cart.counts directly, which holds because the adapter was built
                // over this same list.
                final CountedItem counted = Cart.counts.get(position);
                ((TextView)view.findViewById(R.id.quantity)).setText(""+counted.getCount());
                Product p = counted.getItem();
                productName.setText(p.getName() + " - " + p.getVariant());

                try {
                    // Loads the URL under "image" in the first images entry; a JSONException is
                    // only logged and the row is shown without a picture.
                    Picasso.get().load(p.getImages().getJSONObject(0).getString("image")).into(imageView);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                price.setText("Rs."+p.getPrice() + " each ");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cart changes first, and then the whole list is rebuilt so the quantity
                        // and total reflect the new count.
                        Cart.increment(p);
                        refreshCart();
                    }
                });

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Works like the add button: Cart.decrement runs first, then refreshCart
                        // redraws the rows, the empty-cart view and the total.
                        Cart.decrement(p);
                        refreshCart();
                    }
                });

                return view;
            }
        }));

        // The empty-cart layout is hidden when there is at least one entry and shown when there
        // are none.
        if(Cart.counts.size()>0){
            root.findViewById(R.id.empty_cart_layout).setVisibility(View.GONE);
        }else{
            root.findViewById(R.id.empty_cart_layout).setVisibility(View.VISIBLE);
        }

        updateTotal();
    }

    private void updateTotal() {
        ((TextView)root.findViewById(R.id.total)).setText("Rs."+Cart.getTotal());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_cart, container, false);
        ((ContainerActivity)getActivity()).refreshToolbar();
        refreshCart();
        root.findViewById(R.id.go_shopping).setOnClickListener((v)->finishShopping(v));
        root.findViewById(R.id.clear).setOnClickListener((v)->clearCart(v));
        View checkoutView = root.findViewById(R.id.checkout_btn);
        checkoutView.setOnClickListener(new View.OnClickListener() {

            // The response string s is only logged and t is not read; CheckoutFragment gets the
            // JSON text of the cart that was sent, so {"a1":"2"} becomes
            // setCart("{\"a1\":\"2\"}").
            void handleResponse(JSONObject obj,String s,Throwable t){
                Log.d("RESPONSE",s);
                // A screen that was left before the answer came has nothing to show it on.
                if (getActivity() == null) return;
                ContainerActivity.setFragment(new CheckoutFragment().setCart(""+obj));
                ContainerActivity.setNextTitle("Fill Details");
                // setFragment and setNextTitle are static handoffs, so they must be set before
                // ContainerActivity starts.
                startActivity(new Intent(getActivity(), ContainerActivity.class));
                // Finishing removes the cart screen, so going back from checkout does not return
                // here.
                getActivity().finish();
            }

            @Override
            public void onClick(View view) {
                Map<String,String> map = new HashMap<>();
                JSONObject obj = new JSONObject();
                // For example, id "a1" with count 2 and id "b7" with count 1 give
                // {"a1":"2","b7":"1"}, with the counts stored as strings; a repeated id replaces
                // the earlier entry, because put overwrites the key.
                for(CountedItem i : Cart.counts){
                    String key = i.getItem().getId();
                    String value = ((i.getCount())+"");
                    try {
                        obj.put(key,value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The whole object goes to the server as the JSON text of a single form field,
                // "cart_array".
                map.put("cart_array",""+obj);

                // obj is captured by the callback, so the handler passes on exactly the cart that
                // was posted.
                new HttpRequest(getActivity()).setUrl("https://store.example/muslimapp/api/validateCart")
                        .usePost().setParams(map).send((s,t)->handleResponse(obj, s, t));
            }
        });

        updateTotal();

        if(checkoutOnStart){
            // performClick runs the checkout listener above, so the request starts at once, before
            // the view is even shown.
            checkoutView.performClick();
            checkoutOnStart = false;
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the total is refreshed here; the rows are not rebuilt until refreshCart runs again.
        updateTotal();
    }

    /**
     * It must be called before onCreateView to have any effect. It returns this as a BaseFragment
     * so it can be chained.
     */
    public BaseFragment setCheckoutOnStart(boolean checkoutOnStart){
        this.checkoutOnStart = checkoutOnStart;
        return this;
    }
}
