package com.dravetra.android.flickbuzzz;

import android.support.v7.app.AppCompatActivity;

/**
 * The list screens' base activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * TMDB's web API base; the system property tmdb.api points the app at another address.
     */
    static String tmdbApi() {
        return System.getProperty("tmdb.api", "https://api.themoviedb.org/3/");
    }
}
