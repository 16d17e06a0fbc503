/*
 * Initialises Firebase when the process starts. When a "server" pref is set, it also installs a
 * Picasso singleton that rewrites each image request's URI with HttpRequest.rewrite.
 */
package com.app.muslimcalendar.others;

import android.app.Application;
import android.net.Uri;

import app.content.PrefsHelper;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import network.HttpRequest;

public class MyApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // With the "server" pref set, images come from that server, like every HttpRequest.
        if (PrefsHelper.getStringPref("server", this) != null) {
            // Requests without a URI, such as resource ids, pass through unchanged.
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(request -> request.uri == null ? request
                    : request.buildUpon().setUri(Uri.parse(HttpRequest.rewrite(request.uri.toString(), this))).build()).build());
        }
    }
}
