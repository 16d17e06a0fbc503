/*
 * Lifecycle observer that, on each resume of its owner, creates a fused location client, a
 * settings client and a GoogleApiClient for LocationServices. It reports connection outcomes to
 * the caller's LocationCallback. Connecting goes through checkPlayServices, both right after the
 * client is built and again whenever a connection is suspended. It receives lifecycle events only
 * after being added to a Lifecycle.
 */
package com.app.muslimcalendar.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

public class EasyLocationProvider implements LifecycleObserver {

    /**
     * Must be an AppCompatActivity whenever Play services are unavailable, because
     * checkPlayServices casts it to show the error dialog.
     */
    private Context context;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingClient;
    private com.google.android.gms.location.LocationCallback locationCallback;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Receives the enabled, disabled and error reports from the GoogleApiClient callbacks.
     */
    private LocationCallback listener;

    public EasyLocationProvider(Context context, LocationCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreateLocationProvider() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onLocationResume() {
        // Each resume rebuilds all clients, replacing the fields set on the previous resume.
        requestLocation();
    }

    /**
     * Synchronized so that two calls cannot interleave their field assignments.
     */
    @SuppressLint("MissingPermission")
    private synchronized void requestLocation() {

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        settingClient = LocationServices.getSettingsClient(context);

        // onConnected reports onLocationEnabled. onConnectionSuspended rechecks Play services,
        // then reports onLocationDisabled. onConnectionFailed reports onLocationError with the
        // result's error code and message joined by a space.
        mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                listener.onLocationEnabled();
            }

            @Override
            public void onConnectionSuspended(int i) {
                checkPlayServices();
                listener.onLocationDisabled();
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                listener.onLocationError("" + connectionResult.getErrorCode() + " " + connectionResult.getErrorMessage());
            }
        }).addApi(LocationServices.API).build();
        checkPlayServices();

        locationCallback = new com.google.android.gms.location.LocationCallback() {
        };
    }

    // connects when Play services are available, otherwise shows the resolution dialog
    private void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        } else {
            // 988 is the request code the dialog's result comes back with. A context that is not
            // an AppCompatActivity throws ClassCastException here.
            googleApiAvailability.showErrorDialogFragment((AppCompatActivity) context, resultCode, 988);
        }
    }


    /**
     * Implemented by the caller; its methods are invoked from the GoogleApiClient connection
     * callbacks.
     */
    public interface LocationCallback {
        void onLocationEnabled();

        void onLocationDisabled();

        void onLocationError(String message);
    }
}
