/*
 * Builds one request with chained setters; send() then rewrites the URL, runs fetch on a new
 * thread and delivers the body or the error to the callback on the main looper. fetch encodes the
 * params once and places them in the body or the query depending on the method.
 */
package network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.content.PrefsHelper;

import callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request, POST with form-encoded params unless useGet() puts them in the query. It runs
 * off the main thread and answers on the main thread. When the string pref "server" is set, it
 * replaces the scheme, host and port of the URL.
 */
public class HttpRequest {

    private final Context context;
    private String url;
    /**
     * setParams replaces this map outright with the caller's map, without copying it, so later
     * changes by the caller show up in the next send.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * POST is the default, and whichever of usePost or useGet is called last wins.
     */
    private boolean post = true;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest usePost() {
        post = true;
        return this;
    }

    public HttpRequest useGet() {
        post = false;
        return this;
    }

    /**
     * Returns the same object; it does no checks and changes nothing.
     */
    public HttpRequest build() {
        return this;
    }

    public void launch(Intent intent) {
        context.startActivity(intent);
    }

    public static String rewrite(String url, Context context) {
        String server = PrefsHelper.getStringPref("server", context);
        if (server == null || server.isEmpty()) return url;
        Uri u = Uri.parse(url);
        // The rest begins after the first occurrence of the authority in the text, which keeps the
        // path, query and fragment.
        String rest = url.substring(url.indexOf(u.getAuthority()) + u.getAuthority().length());
        return server.replaceAll("/+$", "") + rest;
    }

    public void send(final ResponseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Rewritten on the calling thread, so a pref change applies to requests sent afterwards.
        final String target = rewrite(url, context);
        new Thread(() -> {
            String body;
            Throwable error = null;
            try {
                body = fetch(target);
            } catch (Exception e) {
                body = "";
                error = e;
            }
            final String content = body;
            final Throwable failure = error;
            // The callback runs exactly once, on the main thread.
            main.post(() -> callback.onResponse(content, failure));
        }).start();
    }

    private String fetch(String target) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // Keys and values are UTF-8 form-encoded, so "x y" becomes "x+y"; a null value is sent
            // as the text "null".
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        // GET appends the params with "?", or with "&" if the URL already has a query.
        if (!post && form.length() > 0) target += (target.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // Allows 10 s to connect and 20 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // A status of 400 or above reads the error stream, so its text can go into the exception
        // message.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // A null stream gives an empty body; reading stops at the end of the stream.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        connection.disconnect();
        String text = bytes.toString("UTF-8");
        // Error statuses throw only after the body has been read and the connection closed.
        if (code >= 400) throw new java.io.IOException("HTTP " + code + ": " + text);
        return text;
    }
}
