/*
 * Shows one product from its arguments: a swipeable image pager, names, a struck-through original
 * price, the price, a description and numbered delivery terms. Add to cart, buy now, favourite,
 * share, WhatsApp and cart buttons act on the shared static Cart. They also open CartFragment
 * inside a new ContainerActivity. Whenever the cart changes and on every resume, the badge count
 * and the buy button are refreshed from the Cart.
 */
package app.calendar.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;

import app.content.Cart;
import app.content.PrefsHelper;

import app.home.TitledPagerAdapter;

import model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import base.BaseFragment;

public class ProductFragment extends BaseFragment {

    /**
     * Added to favourites with the product; nothing in this class changes it from 1.
     */
    private int quantity = 1;
    private View rootView;
    private Product product;

    private void openWhatsApp(String number) {
        try {
            // Spaces and '+' are removed, so "+91 98" becomes "9198" before it is used as the chat
            // id.
            number = number.replace(" ", "").replace("+", "");

            Intent i = new Intent(Intent.ACTION_MAIN);
            // Targets the WhatsApp conversation activity directly; if that fails to start, the
            // exception is caught and only logged.
            i.setComponent(new ComponentName("com.whatsapp", "com.whatsapp" + ".Conversation"));
            i.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");
            startActivity(i);
        } catch (Exception e) {

            Log.e("OPEN WHATSAPP", "ERROR_OPEN_MESSANGER" + e.toString());

        }
    }

    private void updateCartCount() {
        TextView count = rootView.findViewById(R.id.count);

        // The badge's visibility depends on how many products are in Cart.counts, while its text
        // comes from getEntryCount.
        int c = Cart.counts.size();

        if (c > 0) {
            count.setVisibility(View.VISIBLE);
            int cp = Cart.getEntryCount();
            String txt = "";

            // A count from 1 to 9 is zero-padded, so 3 shows as "03"; 12 shows as "9+".
            if (cp > 0 && cp < 10) {
                txt = "0" + cp;
            } else {
                txt = "9+";
            }

            count.setText("" + txt);

        } else {
            count.setVisibility(View.GONE);
        }

        // The buy button's label and action depend on the same cart size, so it is refreshed with
        // the badge.
        updateBuyButton();
    }

    private void bindProductDetails() {
        // The view with id quantity holds the original price and is drawn struck through.
        TextView originalPrice = rootView.findViewById(R.id.quantity);
        TextView pname = rootView.findViewById(R.id.pr_name);
        TextView pname2 = rootView.findViewById(R.id.pr_name2);
        TextView price = rootView.findViewById(R.id.price);
        TextView desc = rootView.findViewById(R.id.desc);
        TextView terms = rootView.findViewById(R.id.terms);

        String[] termsTxtLines;

        // The "en" preference picks English or Hindi fixed lines; the product's own terms are
        // prepended with no separator before the text is split on newlines.
        if (PrefsHelper.getBooleanPref("en", getActivity())) {
            termsTxtLines = (product.getTerms() + "All India Delivery Free.\nDelivery within 6 to 8 working days.\nFor any query or information WhatsApp us").split("\n");
        } else {
            termsTxtLines = (product.getTerms() + "सम्पूर्ण भारत में डिलीवरी फ्री रहेगी.\nडिलीवरी 6-8 कार्यदिवसों में होगी.\nकिसी भी प्रकार के संपर्क के लिए WhatsApp करें.").split("\n");
        }

        // Numbered list of the terms, one per line
        terms.setText("");
        int num = 1;
        for (String s : termsTxtLines) {
            // Each line gets a running number, so two lines become "1. A\n2. B\n".
            terms.setText(terms.getText().toString() + (num++) + ". " + s + "\n");
        }

        loadImages(product.getImages());

        pname.setText(product.getName());
        pname2.setText("" + product.getSecondaryName());
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        price.setText("Rs." + product.getPrice());
        originalPrice.setText("Rs." + product.getOriginalPrice());

        desc.setText("" + product.getDescription());
    }

    private void openCart(boolean checkout) {
        // The fragment and detail mode are set on ContainerActivity before the activity is
        // started.
        ContainerActivity.setFragment(new CartFragment().setCheckoutOnStart(checkout));
        ContainerActivity.setDetailMode(true);
        startActivity(new Intent(getActivity(), ContainerActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_page, container, false);
        // requireArguments throws if setProduct was never called, since only setProduct sets the
        // arguments.
        product = (Product) requireArguments().getSerializable("product");
        ((ContainerActivity) getActivity()).refreshToolbar();

        rootView.findViewById(R.id.add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart.increment(product);
                Toast.makeText(getActivity(), "Added to Cart", Toast.LENGTH_SHORT).show();
                updateCartCount();
            }
        });

        updateBuyButton();
        rootView.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart.favourites.add(new Pair(product, quantity));
                Toast.makeText(getActivity(), "Added to Favourites", Toast.LENGTH_SHORT).show();
            }
        });


        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link uses this app's package name, so it points to whichever build is
                // running.
                String shareBody = "Get " + product.getName() + " for just ₹" + product.getPrice() + " anywhere in the world. " +
                        "Order Now!!!\n\n" +
                        "Download the app: " + "market://details?id=" + getActivity().getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Muslim Calendar app");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getActivity().startActivity(sharingIntent);
            }
        });


        rootView.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart(false);
            }
        });
        rootView.findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp("+910000000000");
            }
        });
        // Runs after the listeners are set; it also calls updateBuyButton again.
        updateCartCount();
        bindProductDetails();

        return rootView;
    }

    private void loadImages(JSONArray images) {
        // Each page is a pair of an empty title and a BannerFragment, the form TitledPagerAdapter
        // is given.
        ArrayList imagePages = new ArrayList<>();

        for (int i = 0; i < images.length(); i++) {
            try {
                BannerFragment fragment = new BannerFragment()
                        .setImageUrl(images.getJSONObject(i).getString("image"))
                        .setScaleMode(2);
                imagePages.add(new Pair<>("", fragment));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((ViewPager) rootView.findViewById(R.id.pager2)).setAdapter(new TitledPagerAdapter(imagePages, getChildFragmentManager()));

    }

    private void updateBuyButton() {
        TextView buy = rootView.findViewById(R.id.buy_now);
        // Each call replaces the click listener, so the button always matches the current cart
        // size.
        if (Cart.counts.size() == 0) {
            buy.setText("BUY NOW");
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty cart, buying adds this product first and opens the cart with
                    // checkout started.
                    Cart.increment(product);
                    openCart(true);
                }
            });
        } else {
            buy.setText("VIEW CART");
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCart(false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cart may have changed on the cart screen, so the badge and buy button are refreshed on
        // return.
        updateCartCount();
    }

    /**
     * Returns this for chaining. It must be called before onCreateView, which reads product; it
     * keeps the product in the arguments, so a recreated fragment finds it again.
     */
    public ProductFragment setProduct(Product product) {
        this.product = product;
        Bundle arguments = new Bundle();
        arguments.putSerializable("product", product);
        setArguments(arguments);
        return this;
    }

}
