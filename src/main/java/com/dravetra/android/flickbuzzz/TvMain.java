package com.dravetra.android.flickbuzzz;

/**
 * The launcher: popular TV shows, listed as SortTopratedTv lists the top-rated ones.
 */
public class TvMain extends SortTopratedTv {

    @Override
    protected String request() {
        return "tv/popular?";
    }
}
