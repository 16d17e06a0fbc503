/*
 * Fills a detail screen from a Festival stored by the static setItem, which must be called before
 * the activity starts.
 */
package com.app.muslimcalendar.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.muslimcalendar.R;

import app.content.PrayerAlarmHelper;
import app.model.Festival;

/**
 * Detail of one festival or historic place: its name, description and image.
 */
public class ContentActivity extends AppCompatActivity {

    private static Festival item;

    public static void setItem(Festival festival) {
        item = festival;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(item.getName());
        ((TextView) findViewById(R.id.name)).setText(item.getName());
        ((TextView) findViewById(R.id.desc)).setText(item.getDescription());
        // The image address is the fixed base followed by the item's relative path; an absent path
        // leaves just the base.
        new PrayerAlarmHelper(this).loadImage(findViewById(R.id.image),
                "http://content.example/app/" + item.getImageUrl());
    }
}
