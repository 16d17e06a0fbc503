package com.app.muslimcalendar.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.f_2;

import app.gms.b_2;
import app.gms.g_2;

import z4.e_2;
import z4.k_2;
import z4.m_2;
import z4.r_2;

/**
 * Builds the location clients and reports the connection state through LocationCallback.
 */
public class EasyLocationProvider implements f_2 {

    private Context context;
    private e_2 fusedLocationClient;
    private r_2 settingClient;
    private k_2 locationCallback;
    private f4.f_2 mGoogleApiClient;
    private LocationCallback listener;

    private void onCreateLocationProvider() {
    }

    private void onLocationResume() {
        requestLocation();
    }

    /**
     * The caller must already hold location permission, because the lint check is suppressed.
     * synchronized keeps overlapping resumes from interleaving client creation.
     */
    @SuppressLint("MissingPermission")
    private synchronized void requestLocation() {

        fusedLocationClient = m_2.a(context);
        settingClient = m_2.b(context);

        // i0 reports onLocationEnabled. d0 rechecks Play services, then reports
        // onLocationDisabled. f0 reports onLocationError with the result's d() and e() joined by a
        // space.
        mGoogleApiClient = new f4.f_2.a_2(context).b(new f4.f_2.b_2() {
            @Override
            public void i0(Bundle bundle) {
                listener.onLocationEnabled();
            }

            @Override
            public void d0(int i) {
                checkPlayServices();
                listener.onLocationDisabled();
            }
        }).c(new f4.f_2.c_2() {
            @Override
            public void f0(b_2 connectionResult) {
                listener.onLocationError("" + connectionResult.d() + " " + connectionResult.e());
            }
        }).a(m_2.a).d();
        checkPlayServices();

        locationCallback = new k_2() {
        };
    }

    // connects when Play services are available, otherwise shows the resolution dialog
    private void checkPlayServices() {
        g_2 googleApiAvailability = g_2.q();
        int resultCode = googleApiAvailability.i(context);

        if (resultCode == 0) {
            mGoogleApiClient.d();
        } else {
            // The context must be an AppCompatActivity here, or this cast throws.
            googleApiAvailability.n((AppCompatActivity) context, resultCode, 988);
        }
    }


    public interface LocationCallback {
        void onLocationEnabled();

        void onLocationDisabled();

        void onLocationError(String message);
    }
}
