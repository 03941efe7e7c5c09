package com.dravetra.android.flickbuzzz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One poster cell per URL of the array it is given. The array itself is kept, not copied, so the
 * caller can fill it in place and then call addAll() with no items to refresh the grid.
 */
public class PosterAdapter extends ArrayAdapter<String> {

    public PosterAdapter(Context context, String[] posters) {
        super(context, 0, posters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView poster = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        poster.setAdjustViewBounds(true);
        Picasso.with(getContext()).load(getItem(position)).into(poster);
        return poster;
    }
}
