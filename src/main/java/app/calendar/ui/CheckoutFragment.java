/*
 * Collects customer details for an order and starts payment. The pay button runs validateForm, and
 * if it passes, submitCheckout posts the fields and the cart JSON to the checkout endpoint.
 * handlePaymentResponse treats the reply as a payment URL, passes it to BrowserActivity and closes
 * the host activity. setCart must be called before the fragment is shown, because onCreateView
 * reads the cart through requireArguments, which throws when no arguments exist.
 */
package app.calendar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.content.Cart;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.BrowserActivity;

import base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import network.HttpRequest;

public class CheckoutFragment extends BaseFragment {
    /**
     * Bound in onCreateView, so validation and submission work only once the view exists.
     */
    private EditText nameInput, emailInput, addressInput, pincodeInput, phoneInput, cityInput;
    /**
     * Set by setCart and read again from the arguments in onCreateView, so it is restored when the
     * fragment is rebuilt from its arguments.
     */
    private String cart;

    /**
     * Null or empty input returns false before the platform email pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    private void onPayClick(View v) {
        if (validateForm())
            submitCheckout();
    }

    private void handlePaymentResponse(String s, Throwable throwable) {
        Log.d("RESPONSE", s);
        // A screen that was left before the answer came has nothing to show it on.
        if (getActivity() == null) return;
        // Any reply containing "https" anywhere is taken as the payment link; anything else only
        // shows a toast and leaves the form open.
        if (!s.contains("https")) {
            Toast.makeText(getActivity(), "Payment link broken", Toast.LENGTH_SHORT).show();
            return;
        }

        // BrowserActivity gets the URL through a static setter, which must run before the activity
        // starts. Finishing the host afterwards takes the form off the back stack.
        BrowserActivity.setUrl(s);
        startActivity(new Intent(getActivity(), BrowserActivity.class));
        getActivity().finish();

    }

    private void submitCheckout() {
        Map<String, String> params = new HashMap<>();
        params.put("cust_name", nameInput.getText().toString());
        params.put("cust_email", emailInput.getText().toString());
        params.put("cust_phone", phoneInput.getText().toString());
        params.put("cust_address", addressInput.getText().toString());
        params.put("cust_pincode", pincodeInput.getText().toString());
        params.put("cust_city", cityInput.getText().toString());
        params.put("cart_array", "" + cart);

        // The reply arrives in a callback that may run after the fragment has left its activity,
        // so handlePaymentResponse checks getActivity() first.
        new HttpRequest(getContext()).setUrl("https://backend.example/api/processCheckout").setParams(params).usePost().send((s, throwable) -> handlePaymentResponse(s, throwable));
    }

    /**
     * Stops at the first empty field in argument order, marks only that field with an error and
     * returns false. Later empty fields get no marker until that one is filled.
     */
    private boolean checkRequiredFields(EditText... editTexts) {
        for (EditText e : editTexts) {
            if (e.getText().toString().isEmpty()) {
                e.setError("Required");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in order: every field filled, email pattern, phone length at least 10, pincode
     * length at least 6. Only lengths are compared, so "12345678901" passes as a phone and
     * "123456789" fails.
     */
    private boolean validateForm() {
        if (!checkRequiredFields(nameInput, emailInput, phoneInput, addressInput, pincodeInput, cityInput))
            return false;
        if (!isValidEmail(emailInput.getText().toString())) {
            emailInput.setError("Invalid Email");
            return false;
        }
        if (phoneInput.getText().toString().length() < 10) {
            phoneInput.setError("Invalid Phone");
            return false;
        }
        if (pincodeInput.getText().toString().length() < 6) {
            pincodeInput.setError("Invalid Pincode");
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form, container, false);
        cart = requireArguments().getString("cart");
        nameInput = v.findViewById(R.id.name);
        emailInput = v.findViewById(R.id.email);
        addressInput = v.findViewById(R.id.address);
        pincodeInput = v.findViewById(R.id.pincode);
        phoneInput = v.findViewById(R.id.phone);
        cityInput = v.findViewById(R.id.city);
        Button button = v.findViewById(R.id.button);
        button.setOnClickListener(v1 -> onPayClick(v1));
        // The total shown comes from the static Cart, not from the cart string in the arguments.
        button.setText("Continue to pay Rs." + Cart.getTotal());
        return v;
    }

    /**
     * Stores the JSON both in the field and in a new arguments Bundle. setArguments replaces any
     * arguments set earlier.
     */
    public CheckoutFragment setCart(String cartJson) {
        this.cart = cartJson;
        Bundle arguments = new Bundle();
        arguments.putString("cart", cartJson);
        setArguments(arguments);
        return this;
    }
}
