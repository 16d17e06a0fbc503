package com.app.muslimcalendar.others;

import android.app.Application;

import s5.e_2;

public class MyApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity, service or receiver is created.
        e_2.p(this);
    }
}
