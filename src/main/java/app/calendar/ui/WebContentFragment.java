/*
 * Shows one piece of religious reading content chosen by the integer "id" argument, which is
 * matched against drawable resource ids and a few plain numbers. Depending on the id, onCreateView
 * does one of three things. It loads a bundled HTML asset or a remote page into a WebView, fetches
 * a JSON object and writes its fields into a dedicated layout, or shows a zoomable image. Remote
 * pages go through loadWebPage, which adds a progress bar, back-key navigation and routing of
 * special links to other apps. The static fields pendingUrl and currentSource carry input from
 * callers.
 */
package app.calendar.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.content.GuslCatalog;
import app.content.PrayerAlarmHelper;
import app.content.PrefsHelper;

import com.github.chrisbanes.photoview.PhotoView;

import network.HttpRequest;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseFragment;

public class WebContentFragment extends BaseFragment {
    /**
     * Address read by the opennewurl case. Being static, it is shared by all instances and stays
     * until it is overwritten.
     */
    public static String pendingUrl;
    /**
     * Item whose getUrl the gusl_obj case loads; it must be assigned before that case runs.
     */
    public static GuslCatalog.GuslItem currentSource;
    private View rootView;
    /**
     * Value of the "id" argument. It selects the layout and data path in onCreateView and the
     * field mapping in bindJsonContent.
     */
    private int contentId;
    /**
     * Layout resource last inflated into rootView.
     */
    private int layoutId;
    private ArrayList<String> history = new ArrayList<>();

    /**
     * Long-press handlers for the WebViews. Returning true consumes the event, which together with
     * setLongClickable(false) keeps the WebView's own long-press behaviour from starting.
     */
    private static boolean blockLongPressGusl(View v) {
        return true;
    }

    private static boolean blockLongPressKalma(View v) {
        return true;
    }

    private static boolean blockLongPressZakaat(View v) {
        return true;
    }

    private static boolean blockLongPressSadaka(View v) {
        return true;
    }

    private static boolean blockLongPressNamaz(View v) {
        return true;
    }

    /**
     * Consumes a BACK key-down only when the page has history, stepping back one page. Any other
     * key, a key-up, or back on the first page returns false, so the host handles it.
     */
    private static boolean handleBackKey(WebView webView, View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(LayoutInflater inflater, ViewGroup container, String url) {
        // Every page routed here uses the same WebView layout.
        layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
        rootView = inflater.inflate(layoutId, container, false);

        WebView webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);

        webView.loadUrl(url);
        setupWebProgress(webView);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // The range matches WebView progress, which runs from 0 to 100.
        final ProgressBar progressBar = rootView.findViewById(com.app.muslimcalendar.R.id.progressBar);
        progressBar.setMax(100);
        // Replaces the fade-in client set above with one that drives the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. A lower value such as 40 sets the bar to 40 of 100 and
                // shows it again, so it reappears for each new navigation.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pages on this path are always fetched fresh rather than from cache. JavaScript is
        // enabled only here; the asset pages set up in onCreateView keep the WebView defaults.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setOnKeyListener((v, keyCode, event) -> {
            return handleBackKey(webView, v, keyCode, event);
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Load errors are ignored, so the WebView shows whatever it renders for the failure.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // Links that handleUrl hands to another app are consumed; everything else is
                // loaded into this same WebView.
                if (handleUrl(url)) return true;

                view.loadUrl(url);
                return false;
            }

            // Decides by prefix or marker whether a URL belongs to another app. Returns true when
            // the URL was handed off, or dropped because no app took it. Returns false when the
            // WebView should load it itself. Checks run in order, so a URL matching an earlier
            // prefix never reaches later ones.
            Boolean handleUrl(String url) {
                Intent intent;
                // Store links are started from the context. If no app can handle them, the error
                // is logged and the link is still consumed.
                if (url.startsWith("market://")) {
                    try {
                        requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignore) {
                        ignore.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

                } else if (url.startsWith("intent://") && url.contains("scheme=http")) {

                    String server = Uri.decode(url);
                    Pattern pattern = Pattern.compile("intent://(.*?)#");

                    Matcher matcher = pattern.matcher(server);
                    if (matcher.find()) {
                        server = matcher.group(1);
                    } else {
                        return false;
                    }
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + server));
                } else if (url.startsWith("whatsapp:") ||
                        url.startsWith("skype:") ||
                        url.startsWith("geo:") ||
                        url.startsWith("https://m.youtube") ||
                        url.startsWith("https://www.youtube")) {
                    // Messaging, calling, map and video links open in whichever app handles them.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else if (url.startsWith("sms:")) {
                    // ACTION_SENDTO lets a messaging or mail app compose to the address in the
                    // URI.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                } else if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                } else if (url.contains("#___external")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    return false;
                }
                // If no app takes the intent, the failure is logged and true is still returned, so
                // the link is neither opened nor loaded here.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                    ignore.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Fades the WebView in from transparent once its load progress reports 100.
     */
    private void setupWebProgress(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {

                    fadeIn(webView, 0);
                }
            }

        });
    }

    /**
     * Stores the address for the next opennewurl screen.
     */
    public static void setPendingUrl(String newUrl) {
        pendingUrl = newUrl;
    }

    /**
     * Maps JSON fields onto the views of the layout chosen for contentId. Each getString throws
     * JSONException when its key is missing, which stops the remaining fields of that case from
     * being set. Ids without a case leave the layout untouched.
     */
    private void bindJsonContent(JSONObject json) throws JSONException {
        String title, meaning, arabic, word, hindiWord, desc, benefits, description;
        switch (contentId) {
            case com.app.muslimcalendar.R.drawable.hadis:
                title = json.getString("arabic_word");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.arabic_word)).setText(title);
                word = json.getString("word");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.word)).setText(word);
                hindiWord = json.getString("hindi_word");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.hindi_word)).setText(hindiWord);
                desc = json.getString("description");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.desc)).setText(desc);
                break;
            case com.app.muslimcalendar.R.drawable.qurani:
                title = json.getString("word");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.word)).setText(title);
                meaning = json.getString("meaning");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.meaning)).setText(meaning);
                desc = json.getString("description");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.desc)).setText(desc);
                benefits = json.getString("benifits");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.benefits)).setText(benefits);
                break;
            case com.app.muslimcalendar.R.drawable.dua:
                title = json.getString("dua_title");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.title)).setText(title);
                meaning = json.getString("meaning");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.meaning)).setText(meaning);
                arabic = json.getString("dua_arabic");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.dua_arabic)).setText(arabic);
                break;
            case com.app.muslimcalendar.R.drawable.gusl:
                ImageView imageView = rootView.findViewById(com.app.muslimcalendar.R.id.image);
                title = json.getString("title");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.title)).setText(title);
                arabic = json.getString("details");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.details)).setText(arabic);
                description = json.getString("description");
                ((TextView) rootView.findViewById(com.app.muslimcalendar.R.id.description)).setText(description);
                // The image field holds a path relative to the content server, so it is appended
                // to the fixed base before loading.
                PrayerAlarmHelper prayerAlarmHelper = new PrayerAlarmHelper(this.requireActivity());
                String image = json.getString("image");
                prayerAlarmHelper.loadImage(imageView, "http://content-server.example/muslimapp/" + image);
                break;
        }
    }

    /**
     * Needs rootView already inflated, since it toggles the loading_layout inside it. When
     * offline, it finishes the host activity and shows a no-internet toast instead of sending a
     * request.
     */
    private void loadJsonContent(String url) {
        if (PrayerAlarmHelper.isNetworkConnected(this.requireActivity()) == false) {
            this.requireActivity().finish();
            Toast.makeText(this.requireContext(), this.getString(com.app.muslimcalendar.R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        rootView.findViewById(com.app.muslimcalendar.R.id.loading_layout).setVisibility(View.VISIBLE);
        new HttpRequest(this.requireActivity()).setUrl(url)
                .build()
                .send(new ResponseCallback() {
                    @Override
                    public void onResponse(String s, Throwable t) {
                        // The loading overlay is hidden before parsing, so it disappears even when
                        // the response cannot be parsed. The Throwable is not read; the response
                        // text alone decides the outcome.
                        rootView.findViewById(com.app.muslimcalendar.R.id.loading_layout).setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            bindJsonContent(jsonObject);
                        } catch (JSONException e) {
                            // A parse failure shows the exception message as a toast and leaves
                            // the views as inflated.
                            Toast.makeText(WebContentFragment.this.requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = "";
        contentId = getArguments().getInt("id");
        switch (contentId) {
            // Asset cases inflate the shared WebView layout, load a bundled file and add the
            // fade-in. The bell_off, noti_icon and gusl_obj cases leave long press enabled, while
            // the others block it.
            case com.app.muslimcalendar.R.drawable.gusl:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);

                WebView webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl("file:///android_asset/gusl.html");
                setupWebProgress(webView);
                webView.setOnLongClickListener(v -> blockLongPressGusl(v));
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.zakaat:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);
                // The English asset is used when the "en" preference is true and the
                // local-language file otherwise; the other two-language cases below follow the
                // same rule.
                String zakaatUrl = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/zakaat_en.html" : "file:///android_asset/jakaat.html";
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(zakaatUrl);
                setupWebProgress(webView);
                webView.setOnLongClickListener(v -> blockLongPressZakaat(v));
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.sadaka:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);
                String sadakatUrl = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/sadqa_en.html" : "file:///android_asset/sadaka.html";
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(sadakatUrl);
                setupWebProgress(webView);
                webView.setOnLongClickListener(v -> blockLongPressSadaka(v));
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.bell_off:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);

                url = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/umrah_en.html" : "file:///android_asset/umraah.html";

                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(url);
                setupWebProgress(webView);
                break;
            case com.app.muslimcalendar.R.drawable.noti_icon:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);
                url = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/namaz_farz_en.html" : "file:///android_asset/namaaz.html";
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(url);
                setupWebProgress(webView);
                break;
            case com.app.muslimcalendar.R.drawable.namaz_time_icon:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);
                url = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/namaz_tareeka_en.html" : "file:///android_asset/namaz_tareeka.html";
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(url);
                setupWebProgress(webView);
                webView.setOnLongClickListener(v -> blockLongPressNamaz(v));
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.kalma:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl("file:///android_asset/kalma.html");
                setupWebProgress(webView);
                webView.setOnLongClickListener(v -> blockLongPressKalma(v));
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.haj:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);

                url = PrefsHelper.getBooleanPref("en", requireActivity()) ? "file:///android_asset/haj_eng.html" : "file:///android_asset/haj.html";
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(url);
                setupWebProgress(webView);
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
                webView.setLongClickable(false);
                break;
            case com.app.muslimcalendar.R.drawable.gusl_obj:
                layoutId = com.app.muslimcalendar.R.layout.layout_zakaat;
                rootView = inflater.inflate(layoutId, container, false);

                // Loaded like an asset page, without loadWebPage's link routing, back-key handling
                // or JavaScript setting.
                url = currentSource.getUrl();
                webView = rootView.findViewById(com.app.muslimcalendar.R.id.web_view);
                webView.loadUrl(url);
                setupWebProgress(webView);
                break;
            case com.app.muslimcalendar.R.drawable.hadis:
                // JSON cases inflate their layout before calling loadJsonContent, because it looks
                // up the loading view in rootView and bindJsonContent later fills views of that
                // same layout.
                layoutId = com.app.muslimcalendar.R.layout.layout_hadees;
                url = "http://content-server.example/muslimapp/json/hadees.json";
                rootView = inflater.inflate(layoutId, container, false);
                loadJsonContent(url);
                break;
            case com.app.muslimcalendar.R.drawable.darud_sharif_40:
                // Portal pages and the numbered asset pages go through loadWebPage, which inflates
                // its own layout and adds progress, back navigation and link routing.
                url = "https://web-portal.example/web/main/wazifa/4";
                loadWebPage(inflater, container, url);
                break;
            case com.app.muslimcalendar.R.drawable.aaytul_kursi:
                url = "https://web-portal.example/web/main/wazifa/1";
                loadWebPage(inflater, container, url);
                break;
            case com.app.muslimcalendar.R.drawable.yasin_sharif:
                url = "https://web-portal.example/web/main/yaseen_shareef";
                loadWebPage(inflater, container, url);
                break;
            case com.app.muslimcalendar.R.drawable.khwab_ki_tabir:
                url = "https://web-portal.example/web/main/khwab_ki_tabeer";
                loadWebPage(inflater, container, url);
                break;
            case com.app.muslimcalendar.R.drawable.ehadnama:
                url = "https://web-portal.example/web/main/ahad_nama";
                loadWebPage(inflater, container, url);
                break;
            case com.app.muslimcalendar.R.drawable.islamic_lekh:
                url = "https://web-portal.example/web/Islamic";
                loadWebPage(inflater, container, url);
                break;
            case 15:
                url = "file:///android_asset/taraveeh.html";
                loadWebPage(inflater, container, url);
                break;
            case 16:
                url = "file:///android_asset/isharak.html";
                loadWebPage(inflater, container, url);
                break;
            case 17:
                url = "file:///android_asset/etkaaf.html";
                loadWebPage(inflater, container, url);
                break;
            case 18:
                url = "file:///android_asset/shabekadr.html";
                loadWebPage(inflater, container, url);
                break;
            case 20:
                // Shows a bundled image in a PhotoView, which supports pinch and double-tap zoom,
                // with a toast pointing that out.
                layoutId = com.app.muslimcalendar.R.layout.layout_salatut;
                rootView = inflater.inflate(layoutId, container, false);
                PhotoView photoView = rootView.findViewById(com.app.muslimcalendar.R.id.image);
                photoView.setImageResource(com.app.muslimcalendar.R.drawable.salatut);
                Toast.makeText(this.requireActivity(), "Double tap and pinch to zoom,", Toast.LENGTH_SHORT).show();
                break;

            case com.app.muslimcalendar.R.drawable.qurani:
                layoutId = com.app.muslimcalendar.R.layout.layout_qurani;
                url = "http://content-server.example/muslimapp/json/qurani.json";
                rootView = inflater.inflate(layoutId, container, false);
                loadJsonContent(url);
                break;
            case com.app.muslimcalendar.R.drawable.dua:
                layoutId = com.app.muslimcalendar.R.layout.layout_dua;
                url = "http://content-server.example/muslimapp/json/dua.json";
                rootView = inflater.inflate(layoutId, container, false);
                loadJsonContent(url);
                break;
            case com.app.muslimcalendar.R.drawable.opennewurl:
                // The static pendingUrl is read at view creation, so it must be set before this
                // fragment is shown.
                url = pendingUrl;
                loadWebPage(inflater, container, url);
                break;
            default:
                url = "";
                rootView = inflater.inflate(layoutId, container, false);
                loadJsonContent(url);
                break;
        }
        return rootView;
    }

    /**
     * Animates alpha from transparent to opaque over 500 ms after the given delay. fillAfter keeps
     * the view opaque once the animation ends, and a repeat count of 0 makes it play once.
     */
    public void fadeIn(View view, int startOffset) {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setStartOffset(startOffset);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
