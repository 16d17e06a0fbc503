/*
 * Shows a payment page in a WebView with JavaScript on. Once the page navigates to a path ending
 * in /paymentResult, it swaps in a result fragment.
 */
package com.app.muslimcalendar.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.app.muslimcalendar.R;

import app.calendar.ui.PaymentResultFragment;

import network.HttpRequest;

/**
 * Opens the payment link. When the payment page returns to the link's result address, the
 * outcome is shown with PaymentResultFragment.
 */
public class BrowserActivity extends AppCompatActivity {

    /**
     * Static, so setUrl must be called before this activity starts; onCreate reads it once.
     */
    private static String url;

    public static void setUrl(String paymentUrl) {
        url = paymentUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                Uri uri = Uri.parse(target);
                // Any other address returns false and loads in the WebView as usual; the result
                // address itself is never loaded.
                if (!uri.getPath().endsWith("/paymentResult")) return false;
                // Only status=success counts as success. A missing status or any other value, such
                // as failed, sets failed to true.
                showResult(!"success".equals(uri.getQueryParameter("status")));
                return true;
            }
        });
        webView.loadUrl(HttpRequest.rewrite(url.trim(), this));
    }

    private void showResult(boolean failed) {
        // Replaces whatever the container view holds with the result screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PaymentResultFragment().setFailed(failed)).commit();
    }
}
