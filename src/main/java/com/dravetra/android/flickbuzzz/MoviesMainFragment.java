/*
 * Builds a two-column poster grid, then fetches TMDB's popular movies in the background and writes
 * their w185 poster URLs into the posters array. The adapter holds that same array, so the grid
 * shows the new URLs once the adapter is told its data changed. A failed request or an unparsable
 * reply shows a dialog instead, whose buttons restart the activity or close it.
 */
package com.dravetra.android.flickbuzzz;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grid of popular movies' posters, fetched as SortTopratedTv fetches the TV shows.
 */
public class MoviesMainFragment extends Fragment {

    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

    /**
     * The grid always has 20 cells, one per slot. Slots the reply leaves unfilled stay null; for
     * example, with two movies, cell 2 holds null.
     */
    String[] posters = new String[20];
    PosterAdapter posterAdapter;
    Dialog noNetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noNetDialog = new Dialog(getActivity());
        noNetDialog.setContentView(R.layout.check_net);
        noNetDialog.setTitle("Tired of Loading");
        // Not cancelable, so the user has to pick retry or close to get past it.
        noNetDialog.setCancelable(false);
        noNetDialog.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry finishes this activity and starts its own intent again, so a fresh
                // instance repeats the fetch with the same extras.
                getActivity().finish();
                startActivity(getActivity().getIntent());
                noNetDialog.dismiss();
            }
        });
        noNetDialog.findViewById(R.id.no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetDialog.dismiss();
                getActivity().finish();
            }
        });

        // The adapter is given the posters array itself, so later writes to it reach the grid
        // without building a new adapter.
        posterAdapter = new PosterAdapter(getActivity(), posters);
        GridView posterGrid = new GridView(getActivity());
        posterGrid.setNumColumns(2);
        posterGrid.setAdapter(posterAdapter);
        // Started after the adapter is attached, so the grid exists before the results arrive;
        // onPostExecute runs back on the main thread.
        new FetchPopularMovies().execute();
        return posterGrid;
    }

    public class FetchPopularMovies extends AsyncTask<Void, Void, String[]> {

        protected String[] doInBackground(Void... params) {
            try {
                // The base comes from BaseActivity.tmdbApi(), so a test can point it at a local
                // server; sort_by=popularity.desc asks for the most popular first.
                URL url = new URL(BaseActivity.tmdbApi() + "discover/movie?sort_by=popularity.desc&api_key=" + TMDB_API_KEY);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                StringBuilder buffer = new StringBuilder();
                // The reader is closed by try-with-resources, and the finally disconnects even
                // when reading throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) buffer.append(line).append('\n');
                } finally {
                    urlConnection.disconnect();
                }
                JSONArray movies = new JSONObject(buffer.toString()).getJSONArray("results");
                for (int i = 0; i < movies.length(); i++) {
                    posters[i] = "http://image.tmdb.org/t/p/w185/" + movies.getJSONObject(i).getString("poster_path");
                }
                return posters;
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        protected void onPostExecute(String[] result) {
            // addAll() with no items adds nothing, but it still notifies the grid that the shared
            // array now holds the URLs.
            if (result != null) posterAdapter.addAll();
            else noNetDialog.show();
        }
    }
}
