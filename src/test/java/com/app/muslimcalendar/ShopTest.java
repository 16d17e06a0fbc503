/*
 * Follows the shop from the home's tasbih item to the category's products, a product page, the
 * cart, the checkout form and the payment result, all against the stub server. A click that opens
 * a screen only records an intent; TestSupport.next asserts its target and builds that activity,
 * so the screens are chained by hand. The shop's categories and products and the cart's counts and
 * favourites are static lists shared between screens and tests, so they are emptied before each
 * test. recreated checks that each fragment survives a configuration change, and leaveBeforeAnswer
 * checks that a late server answer is handled after the fragment is gone.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.TestSupport.container;
import static com.app.muslimcalendar.TestSupport.hosted;
import static com.app.muslimcalendar.TestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.activities.BrowserActivity;
import com.app.muslimcalendar.activities.ContainerActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.calendar.ui.CartFragment;
import app.calendar.ui.CheckoutFragment;
import app.calendar.ui.ProductFragment;
import app.calendar.ui.ProductsListFragment;
import app.calendar.ui.ShopFragment;
import app.content.Cart;
import base.BaseFragment;
import model.Product;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void reset() {
        TestSupport.useServer();
        // ShopFragment keeps what it loads from the server in these static lists, and later steps
        // read products.get(0) and categories.get(0) from them.
        ShopFragment.categories.clear();
        ShopFragment.products.clear();
        Cart.counts.clear();
        Cart.favourites.clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a Product from JSON with the given id and price as strings, category "1", original
     * price "999" and no images; RulesTest uses it too.
     */
    static Product product(String id, String price) throws Exception {
        return new Product(new JSONObject().put("id", id).put("name", "P" + id).put("price", price).put("category_id", "1")
                .put("original_price", "999").put("images", new org.json.JSONArray()));
    }

    /** The shop opened from the home's tasbih item, which then opens its category's products. */
    private ContainerActivity tasbihProducts() {
        ContainerActivity shop = container("Tasbih", R.drawable.tasbih);
        // After loading, the shop opens its category's products by itself, so the test waits for
        // that started activity.
        TestSupport.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        ViewPager tabs = shop.findViewById(R.id.pager);
        assertEquals("होम", tabs.getAdapter().getPageTitle(0));
        assertEquals("श्रेणी", tabs.getAdapter().getPageTitle(1));
        // Without a layout pass, RecyclerView has no view holders and
        // findViewHolderForAdapterPosition returns null.
        RecyclerView grid = laidOut(shop.findViewById(R.id.gridView));
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("तस्बीह", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.title));
        assertEquals(6, ((RecyclerView) shop.findViewById(R.id.recently_view_recycler)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) shop.findViewById(R.id.wishlist_recycler)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) shop.findViewById(R.id.top_categories_recycler)).getAdapter().getItemCount());
        // The home tab's fragment is the one the adapter already holds for position 0.
        View home = ((androidx.fragment.app.Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        TestSupport.waitFor(() -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // The loading overlay is hidden once the data has arrived.
        assertEquals(View.GONE, shop.findViewById(R.id.loading_layout).getVisibility());
        // Builds the product list that the shop started.
        return TestSupport.next(shop, ContainerActivity.class);
    }

    @Test
    public void homeShoppingItemOpensItsCategory() {
        ContainerActivity products = tasbihProducts();
        assertTrue(hosted(products) instanceof ProductsListFragment);
        assertEquals("तस्बीह", products.getSupportActionBar().getTitle());
        RecyclerView list = laidOut(products.findViewById(R.id.recyclerView));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("क्रिस्टल तस्बीह - 99 दाने", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));

        // setCategory returns the fragment itself. After the screen is recreated, the list still
        // loads the same two products.
        ContainerActivity turned = recreated(new ProductsListFragment().setCategory(ShopFragment.categories.get(0)));
        assertEquals(2, ((RecyclerView) turned.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The fragment's screen, turned once: the fragment is made again from its saved state. */
    private static ContainerActivity recreated(BaseFragment fragment) {
        ContainerActivity.setFragment(fragment);
        // recreate destroys the set-up activity and builds it again, which restores the fragment
        // from saved state.
        return Robolectric.buildActivity(ContainerActivity.class).setup().recreate().get();
    }

    /** Leaves the screen before the server answers, then lets the answer come: nothing opens or breaks. */
    private static void leaveBeforeAnswer(ContainerActivity screen) throws InterruptedException {
        // commitNow removes the fragment at once, before the pending request answers.
        screen.getSupportFragmentManager().beginTransaction().remove(hosted(screen)).commitNow();
        // The second gives the background request time to finish. Idling then delivers its answer
        // on the main looper, where it must neither start a screen nor throw.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void productPageShowsDetailsAndActions() {
        ContainerActivity products = tasbihProducts();
        // Position 1 is the second product.
        laidOut(products.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ContainerActivity page = TestSupport.next(products, ContainerActivity.class);
        assertTrue(hosted(page) instanceof ProductFragment);
        // The product page hides the action bar.
        assertFalse(page.getSupportActionBar().isShowing());
        View root = page.getWindow().getDecorView();
        assertEquals("लकड़ी की तस्बीह", text(root, R.id.pr_name));
        assertEquals("Rs.150", text(root, R.id.price));
        assertEquals("Rs.250", text(root, R.id.quantity));
        assertTrue(text(root, R.id.terms).startsWith("1. 7 दिन में वापसी।\n2. सम्पूर्ण भारत में डिलीवरी फ्री रहेगी.\n3. "));
        assertEquals(1, ((ViewPager) root.findViewById(R.id.pager2)).getAdapter().getCount());
        assertEquals("BUY NOW", text(root, R.id.buy_now));

        root.findViewById(R.id.add_to_cart).performClick();
        root.findViewById(R.id.add_to_cart).performClick();
        // Two clicks give a count of two, shown with two digits. Once the item is in the cart, the
        // buy button reads VIEW CART.
        assertEquals("02", text(root, R.id.count));
        assertEquals("VIEW CART", text(root, R.id.buy_now));
        root.findViewById(R.id.fav).performClick();
        // The fav button adds the product to the static favourites.
        assertEquals(1, Cart.favourites.size());
        root.findViewById(R.id.share).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees the next one
        // started.
        assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().getAction());
        root.findViewById(R.id.whatsapp).performClick();
        // This button targets a fixed app package rather than a chooser.
        assertEquals("com.whatsapp", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
        root.findViewById(R.id.buy_now).performClick();
        // With the item in the cart, the buy button opens the cart.
        assertTrue(hosted(TestSupport.next(page, ContainerActivity.class)) instanceof CartFragment);
        // products.get(0) was loaded by the shop earlier in this test; after recreation the page
        // shows its name.
        View turned = recreated(new ProductFragment().setProduct(ShopFragment.products.get(0))).getWindow().getDecorView();
        assertEquals(ShopFragment.products.get(0).getName(), text(turned, R.id.pr_name));
    }

    @Test
    public void cartCountsClearsAndChecksOut() throws Exception {
        // 250 + 700 gives Rs.950.
        Cart.increment(product("101", "250"));
        Cart.increment(product("201", "700"));
        ContainerActivity.setFragment(new CartFragment());
        ContainerActivity cart = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        View root = cart.getWindow().getDecorView();
        ListView rows = root.findViewById(R.id.listview);
        assertEquals("Rs.950", text(root, R.id.total));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.add_button).performClick();
        // The add on row 0 raises 950 to 1200, so that row held the 250 product; its quantity of 2
        // now reads from row 1.
        assertEquals("Rs.1200", text(root, R.id.total));
        assertEquals("2", text(rows.getAdapter().getView(1, null, rows), R.id.quantity));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.remove_button).performClick();
        // The remove on row 0 takes 1200 to 500, dropping the 700 product, which by then sat in
        // row 0.
        assertEquals("Rs.500", text(root, R.id.total));
        assertEquals(View.GONE, root.findViewById(R.id.empty_cart_layout).getVisibility());

        root.findViewById(R.id.checkout_btn).performClick();
        // Checkout waits for the server before opening the form.
        TestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        ContainerActivity form = TestSupport.next(cart, ContainerActivity.class);
        assertTrue(hosted(form) instanceof CheckoutFragment);
        assertEquals("Fill Details", form.getSupportActionBar().getTitle());
        // The form's button carries the cart total.
        assertEquals("Continue to pay Rs.500", text(form.getWindow().getDecorView(), R.id.button));

        // The cart screen is still alive, so its views can be clicked after the form has opened.
        root.findViewById(R.id.clear).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_cart_layout).getVisibility());
        assertEquals("Rs.0", text(root, R.id.total));
        root.findViewById(R.id.checkout_btn).performClick();
        // Checkout on the now empty cart is then abandoned, and whatever the server answers must
        // not open anything.
        leaveBeforeAnswer(cart);
    }

    private static ContainerActivity checkoutForm(String cart) {
        // The cart is JSON mapping product id to quantity, both as strings.
        ContainerActivity.setFragment(new CheckoutFragment().setCart(cart));
        return Robolectric.buildActivity(ContainerActivity.class).setup().get();
    }

    private static void fill(View root, String name, String email, String phone, String pincode) {
        ((EditText) root.findViewById(R.id.name)).setText(name);
        ((EditText) root.findViewById(R.id.email)).setText(email);
        ((EditText) root.findViewById(R.id.phone)).setText(phone);
        ((EditText) root.findViewById(R.id.address)).setText("1 Main Road");
        ((EditText) root.findViewById(R.id.pincode)).setText(pincode);
        ((EditText) root.findViewById(R.id.city)).setText("Delhi");
    }

    @Test
    public void checkoutFormRulesAndPaymentLink() throws Exception {
        ContainerActivity form = checkoutForm("{\"101\":\"1\"}");
        View root = form.getWindow().getDecorView();
        // Each case breaks one field and names its expected error, and fields[i] is the field
        // checked for case i. fill rewrites all six fields every time, so only the broken one is
        // wrong.
        String[][] cases = {{"", "a@b.in", "9876543210", "110001", "Required"}, {"Ali", "not-an-email", "9876543210", "110001", "Invalid Email"},
                {"Ali", "a@b.in", "98765", "110001", "Invalid Phone"}, {"Ali", "a@b.in", "9876543210", "1100", "Invalid Pincode"}};
        int[] fields = {R.id.name, R.id.email, R.id.phone, R.id.pincode};
        for (int i = 0; i < cases.length; i++) {
            fill(root, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            root.findViewById(R.id.button).performClick();
            // Concatenating with "" turns a missing error into "null", so the comparison fails
            // with readable text.
            assertEquals(cases[i][4], "" + ((EditText) root.findViewById(fields[i])).getError());
        }
        // No invalid submission started anything.
        assertEquals(null, shadowOf(form).peekNextStartedActivity());

        fill(root, "Ali", "a@b.in", "9876543210", "110001");
        root.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        BrowserActivity payment = TestSupport.next(form, BrowserActivity.class);
        // A valid form leads to the browser loading the pay URL on the stub server.
        assertTrue(shadowOf((WebView) payment.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(TestSupport.SERVER + "/api/pay?order="));

        // The server does not know product "999" and gives no link, so a toast appears and nothing
        // starts.
        ContainerActivity wrong = checkoutForm("{\"999\":\"1\"}");
        fill(wrong.getWindow().getDecorView(), "Ali", "a@b.in", "9876543210", "110001");
        wrong.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> "Payment link broken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(wrong).peekNextStartedActivity());

        // After recreation the fragment still has its cart and can submit.
        ContainerActivity turned = recreated(new CheckoutFragment().setCart("{\"101\":\"1\"}"));
        fill(turned.getWindow().getDecorView(), "Ali", "a@b.in", "9876543210", "110001");
        turned.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> shadowOf(turned).getNextStartedActivity() != null);

        ContainerActivity left = checkoutForm("{\"101\":\"1\"}");
        fill(left.getWindow().getDecorView(), "Ali", "a@b.in", "9876543210", "110001");
        // The form is submitted, then left before the answer arrives.
        left.findViewById(R.id.button).performClick();
        leaveBeforeAnswer(left);
    }

    @Test
    public void paymentResultFailedAndSuccess() throws Exception {
        Cart.increment(product("101", "250"));
        // The given host is replaced: the page loads the same path and query under
        // TestSupport.SERVER, here SERVER + "/api/pay?order=7".
        BrowserActivity.setUrl("https://backend.example/api/pay?order=7");
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity browser = controller.get();
        WebView web = browser.findViewById(R.id.web_view);
        assertEquals(TestSupport.SERVER + "/api/pay?order=7", shadowOf(web).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the stub's Location header can be read. It holds a path,
        // which is prefixed with SERVER to form the URL the WebView would go to next.
        page.setInstanceFollowRedirects(false);
        String back = TestSupport.SERVER + page.getHeaderField("Location");
        // The client claims the return URL and shows the result fragment inside the browser
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        TestSupport.waitFor(() -> hosted(browser) != null);
        assertEquals("Payment Failed", text(browser.getWindow().getDecorView(), R.id.title));
        // The result survives recreation.
        View root = controller.recreate().get().getWindow().getDecorView();
        assertEquals("Payment Failed", text(root, R.id.title));
        root.findViewById(R.id.button).performClick();
        // After a failure the button leaves the cart as it was.
        assertEquals(1, Cart.counts.size());

        BrowserActivity paid = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView paidWeb = paid.findViewById(R.id.web_view);
        // A success URL on the stub server shows the success result.
        shadowOf(paidWeb).getWebViewClient().shouldOverrideUrlLoading(paidWeb, TestSupport.SERVER + "/api/paymentResult?status=success");
        TestSupport.waitFor(() -> hosted(paid) != null);
        assertEquals("Payment Successful", text(paid.getWindow().getDecorView(), R.id.title));
        paid.findViewById(R.id.button).performClick();
        // After success the button empties the cart and closes the browser.
        assertEquals(0, Cart.counts.size());
        assertTrue(paid.isFinishing());
    }
}
