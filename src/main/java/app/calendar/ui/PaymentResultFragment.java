/*
 * Shows a payment success or failure screen, chosen by the "failed" argument. On failure it swaps
 * the image, title and text, hides the second description, and its button only finishes the
 * activity. On success the button empties the shared Cart.counts before finishing, so the cart is
 * cleared only after a confirmed success.
 */
package app.calendar.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.muslimcalendar.R;

import app.content.Cart;

import base.BaseFragment;

/**
 * Shows the payment outcome screen. Call setFailed() before the view is created; it keeps the flag
 * in the arguments, which onCreateView reads, so a recreated screen shows the same outcome.
 */
public class PaymentResultFragment extends BaseFragment {

    private boolean failed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_payment_result, container, false);
        // requireArguments throws IllegalStateException when no arguments were set. If the key is
        // missing, it reads false and the success screen is shown.
        failed = requireArguments().getBoolean("failed");

        View btn = root.findViewById(R.id.button);

        if(failed) {

            ImageView image = root.findViewById(R.id.image);
            TextView desc = root.findViewById(R.id.desc);
            TextView desc2 = root.findViewById(R.id.desc2);
            TextView title = root.findViewById(R.id.title);

            image.setImageResource(R.drawable.wrong);
            // The tint recolors the failure icon with colorAccent.
            image.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            title.setText("Payment Failed");
            desc.setText("Please try again later");
            desc2.setVisibility(View.GONE);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        } else {

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing comes before finish, so the cart is already empty on the screen the
                    // user returns to.
                    Cart.counts.clear();
                    getActivity().finish();
                }
            });
        }

        return root;
    }

    /**
     * Replaces any earlier arguments with a new Bundle that holds only this flag, and returns this
     * for chaining.
     */
    public PaymentResultFragment setFailed(boolean failed){
        this.failed = failed;
        Bundle arguments = new Bundle();
        arguments.putBoolean("failed", failed);
        setArguments(arguments);
        return this;
    }
}
