package com.dravetra.android.flickbuzzz;

/**
 * TV shows on the air, listed as SortTopratedTv lists the top-rated ones.
 */
public class SortOnairTv extends SortTopratedTv {

    @Override
    protected String request() {
        return "tv/on_the_air?";
    }
}
