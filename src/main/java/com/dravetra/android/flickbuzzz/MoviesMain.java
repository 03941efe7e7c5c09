/*
 * Shows MoviesMainFragment filling the activity's content area.
 */
package com.dravetra.android.flickbuzzz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The movies screen: it shows MoviesMainFragment.
 */
public class MoviesMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start, because on recreation the fragment manager restores the
        // fragment itself and adding it again would give two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoviesMainFragment()).commit();
        }
    }
}
