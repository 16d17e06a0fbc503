/*
 * Loads a live-stream page in a WebView with JavaScript and plugins enabled, but only when the
 * device is online. A WebChromeClient forwards load progress to updateProgress, which shows the
 * progress bar until progress reaches 100. When offline, the host activity is finished and a
 * no-internet toast is shown instead. The host is cast to ContainerActivity, whose toolbar is
 * refreshed on creation.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.content.PrayerAlarmHelper;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;

import base.BaseFragment;

public class MakkahLiveFragment extends BaseFragment {
    private String url = "";
    private View rootView;

    /**
     * Finds the bar through rootView on each call, so onCreateView must have set rootView. Any
     * value below 100 keeps the bar visible: 42 shows it and 100 hides it.
     */
    private void updateProgress(int progress) {
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        ((ContainerActivity) getActivity()).refreshToolbar();
        // Connectivity is checked only once, at view creation.
        if (!PrayerAlarmHelper.isNetworkConnected(getActivity())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            Toast.makeText(getContext(), getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            WebView webView = rootView.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.loadUrl("http://backend.example/api/playMakkahLive");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    updateProgress(progress);
                }
            });
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an outside browser.
            webView.setWebViewClient(new WebViewClient());
        }
        return rootView;
    }
}
