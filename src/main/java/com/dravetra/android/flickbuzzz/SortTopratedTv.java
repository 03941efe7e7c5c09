/*
 * Shows a grid of top-rated TV show posters fetched from the TMDB API, and lets the user open a
 * show, search, or switch lists through a navigation drawer. onCreate builds the dialogs, toolbar,
 * drawer and grid, then starts FetchPopularTv. That task downloads the list on a background
 * thread, keeps the raw JSON in discoverJson and fills the shared posters array. When it finishes,
 * the adapter is refreshed; if it fails, the no-network dialog offers a retry that relaunches this
 * screen with its starting intent. Tapping a poster hands the whole JSON and the tapped position
 * to TvDetails, so grid order must follow the order of the results array.
 */
package com.dravetra.android.flickbuzzz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortTopratedTv extends BaseActivity{

    /**
     * Sent as the api_key query parameter on the list request built in doInBackground.
     */
    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

    /**
     * Shown by onPostExecute whenever the fetch yields null. It cannot be cancelled, so the user
     * must pick retry or leave.
     */
    Dialog noNetDialog;

    /**
     * Shown in onPreExecute and dismissed in both branches of onPostExecute. The retry handler
     * also dismisses it before this instance goes away.
     */
    ProgressDialog dialog;

    FloatingActionButton fab;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;


    CoordinatorLayout rootLayout;

    /**
     * Raw response body, written on the background thread and read by getPosters and by the grid
     * click handler. It stays null until a fetch reads a non-empty body.
     */
    String discoverJson = null;
    /**
     * The same array is handed to PosterAdapter in onCreate. getPosters writes into it in place,
     * one slot per result, in response order.
     */
    String[] posters = new String[20];
    PosterAdapter posterAdapter;
    /**
     * An AsyncTask instance can be executed only once, so this task runs once per activity
     * instance. A retry gets a fresh task by relaunching the whole activity.
     */
    FetchPopularTv tv = new FetchPopularTv();

    /**
     * Intent this screen was launched with, kept so retry can relaunch it with identical extras.
     */
    Intent start;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_main);
        start = getIntent();//start Activity in case of retrying onfailure connection
        //Dialog Screen if no net exist
        noNetDialog = new Dialog(this);
        noNetDialog.setContentView(R.layout.check_net);
        noNetDialog.setTitle("Tired of Loading");
        noNetDialog.setCanceledOnTouchOutside(false);
        noNetDialog.setCancelable(false);//user can't turn off the dialog screen
        //Retry button if the connection returned
        Button retrybutton = (Button)  noNetDialog.findViewById(R.id.retry);
        retrybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This instance finishes first, so the new copy takes its place.
                finish();
                startActivity(start);//start the activity
                // Both dialogs belong to the finishing instance; the relaunched instance builds
                // and shows its own.
                dialog.dismiss();//remove spinning dialog
                noNetDialog.dismiss();//remove the no-net dialog
            }
        });

        Button no_net = (Button)noNetDialog.findViewById(R.id.no_net);
        no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetDialog.dismiss();
                finish();
            }
        });
        //spinning-loading dialog will show up until it finishes final Sync

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading TV Shows");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //((user won't be able to cancel the dialog screen))

        //---------------------->>>>>>>>>>>>>>>>>>>>>>>> Material Part:
        toolbar = (Toolbar) findViewById(R.id.toolbar_tv);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab_tv);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTV(v);
            }
        });

        navigationView = (NavigationView) findViewById(R.id.navigation_view_tv);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the tapped item's checked state on every tap.
                if(menuItem.isChecked())menuItem.setChecked(false);
                else menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                // The returned value tells NavigationView whether the tap was handled; ids not in
                // the switch return false.
                boolean itemClicked = false;

                switch (menuItem.getItemId()){
                    case R.id.popular_tv: {
                        Intent intent = new Intent(getApplicationContext(), TvMain.class);
                        startActivity(intent);
                        itemClicked = true;
                        break;
                    }
                    case R.id.toprated_tv: {//stays put when already on this screen
                        // The class check is false on this class itself, so here the tap only
                        // closes the drawer. Only a subclass would open this list.
                        if (SortTopratedTv.this.getClass() != SortTopratedTv.class) startActivity(new Intent(getApplicationContext(), SortTopratedTv.class));
                        itemClicked = true;
                        break;
                    }
                    case R.id.upcoming_tv: {
                        Intent intent = new Intent(getApplicationContext(), SortOnairTv.class);
                        startActivity(intent);
                        itemClicked = true;
                        break;
                    }
                    case R.id.switch_movie: {
                        Movies();
                        itemClicked = true;
                        break;
                    }
                }
                return itemClicked;
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_tv);
        // Hides the FAB while the drawer is open so it does not sit over the menu, and shows it
        // again once the drawer closes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                fab.setVisibility(View.VISIBLE);
                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                fab.setVisibility(View.GONE);
                super.onDrawerOpened(drawerView);
            }
        };
        //Associate the Drawable Layout with ActionbarToggle
        drawerLayout.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        //--->>>>>>>>>>>>>>>> Execution Part
        tv.execute();
        posterAdapter = new PosterAdapter(this, posters);
        final GridView posterGrid = (GridView) findViewById(R.id.imagegrid2);
        posterGrid.setAdapter(posterAdapter);
        posterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), TvDetails.class);
                // TvDetails reads results[position] from this JSON, so the grid position must
                // index the results array in the same order getPosters filled the slots.
                intent.putExtra("JSON", discoverJson);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

    }

    //This method triggered by the onNavigationItem ^^^^^^^^^^^^^^

    public void Movies(){

        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, leaving
        // MoviesMain as the only screen, so Back leaves the app.
        Intent intent = new Intent(getApplicationContext(), MoviesMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Builds a new search dialog on each FAB tap. The search button forwards the typed text, with
     * type "tv", to SearchActivity.
     */
    public void searchTV(View view) {
        final Dialog searchDialog = new Dialog(this);
        searchDialog.setContentView(R.layout.searchdialog);
        searchDialog.setTitle("Search TV Shows");

        Button search = (Button)searchDialog.findViewById(R.id.startSearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                EditText editText = (EditText)searchDialog.findViewById(R.id.editsearch);
                // Read at click time, so whatever is in the field at that moment is sent, an empty
                // string included.
                String reading = editText.getText().toString();

                intent.putExtra("query", reading);
                intent.putExtra("type", "tv");
                Log.d("recorded",reading);
                startActivity(intent);
            }
        });
        Button cancel = (Button)searchDialog.findViewById(R.id.cancelSearch);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });


        searchDialog.show();
    }

    // The request this screen lists, after the API base; subclasses name their own.
    protected String request() {
        // Ends with '?' so doInBackground can append the query parameters straight after it.
        return "tv/top_rated?";
    }

    //-------------------------------------------------->>>>>>>>> This class gets the top rated TV shows
    public class FetchPopularTv extends AsyncTask<Void, Void, String[]>{

        /**
         * Runs on the main thread before doInBackground, so the spinner is up before any network
         * work starts.
         */
        protected void onPreExecute(){
            dialog.show();
        }
        /**
         * Returns null on an IOException, a null stream, an empty body or a JSON error.
         * onPostExecute treats every one of these as "no network".
         */
        protected String[] doInBackground(Void... params) {
            //----Variables-------------------->
            HttpURLConnection urlConnection=null;
            BufferedReader reader = null;

            try {
                // sort related to popularity
                final String Base=tmdbApi() + request();
                final String API_KEY="api_key";
                final String SORT_ID="sort_by";
                final String SORT ="popularity.desc";
                //Create connection to fetch the data
                URL url= new URL(Base+SORT_ID+"="+SORT +"&"+API_KEY+"="+TMDB_API_KEY);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // obtain inputStream from the connection
                InputStream in = urlConnection.getInputStream();
                StringBuffer buffer= new StringBuffer();
                //if no data returned
                if(in == null) return null;
                reader = new BufferedReader(new InputStreamReader(in));

                String line = "";
                // Lines are read one at a time and the newline is added back. Line breaks do not
                // affect the JSON parse later.
                while((line = reader.readLine()) != null) {
                    //reader content of Inputstream --->>> put them in Buffered String <<<--
                    buffer.append(line + "\n");
                }
                //---->returned data is empty,
                if(buffer.length()==0) return null;

                //vvvvvvv--Convert string Buffer into string Then declare
                discoverJson = buffer.toString();
            }
            catch (IOException e) {
                return null;
            }
            finally{
                // The finally block runs on every path, including the early return null, so the
                // connection is released either way. reader may still be null if the stream was
                // never wrapped.
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
                if(reader!=null){
                    try {
                        reader.close();
                    }
                    catch (final IOException e){
                        // ignored
                    }
                }
            }

            try{
                // Parsing happens after the finally block, so the connection is already closed.
                // Only JSON errors reach the catch below.
                return getPosters();
            }
            catch(JSONException e){
                e.printStackTrace();
                return null;
            }

        }
        public String[] getPosters()throws JSONException{
            JSONObject tvJSON = new JSONObject(discoverJson);
            JSONArray tvArray = tvJSON.getJSONArray("results");
            for(int i =0;i<tvArray.length();i++){
                JSONObject discoverObject = tvArray.getJSONObject(i);
                posters[i] = "http://image.tmdb.org/t/p/w185/" + discoverObject.getString("poster_path");
            }

            return posters;
        }

        /**
         * Runs on the main thread with the value from doInBackground. A non-null result means
         * posters was filled.
         */
        protected void onPostExecute(String[] result){
            if(result != null) {

                dialog.dismiss();
                posterAdapter.addAll();
            }

            else{
                dialog.dismiss();
                noNetDialog.show();
            }
        }

    }

}
