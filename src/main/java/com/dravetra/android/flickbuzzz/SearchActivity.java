package com.dravetra.android.flickbuzzz;

import android.net.Uri;

/**
 * Search results for the extras "query" and "type", listed as SortTopratedTv lists the top-rated
 * shows.
 */
public class SearchActivity extends SortTopratedTv {

    @Override
    protected String request() {
        return "search/" + getIntent().getStringExtra("type") + "?query=" + Uri.encode(getIntent().getStringExtra("query")) + "&";
    }
}
