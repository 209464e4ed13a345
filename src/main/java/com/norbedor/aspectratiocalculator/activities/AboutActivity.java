/*
 * Displays the about screen: onCreate inflates its layout and turns on the action bar's Up arrow,
 * so the user can return from it.
 */
package com.norbedor.aspectratiocalculator.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norbedor.aspectratiocalculator.R;

/**
 * Shows the app's name and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Enable Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
