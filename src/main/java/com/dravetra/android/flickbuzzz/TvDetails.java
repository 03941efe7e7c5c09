/*
 * Shows the details of one TV show picked on a list screen. getData reads the list JSON and
 * position from the intent, takes that show's basic fields and builds the show's API path in id.
 * FetchTvInfo then downloads four responses on a background thread, in this order: the show
 * record, its credits, its images and its videos. On the main thread, onPostExecute parses them
 * through getMovie and writes the results to the views, or shows the no-network dialog when the
 * show record never arrived. The trailer button and the poster tap read fields this task fills, so
 * they only have content after it completes.
 */
package com.dravetra.android.flickbuzzz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvDetails extends AppCompatActivity{

    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";

    String original_title;
    String poster_path,posterhq;
    String plot_synopsis;
    String user_rating;
    /**
     * genre starts as "" because getMovie appends to it. trailerID stays null unless a video of
     * type Trailer is found, and the trailer button checks for that.
     */
    String id,movieJson,backdrops,trailerJson,creditsJson,trailerID,genre = "";
    /**
     * channel starts as "" for the same appending reason. runtime stays null when episode_run_time
     * is empty.
     */
    String runtime,seasons,channel="";
    /**
     * One "name as character" entry per cast member, sized from the credits response.
     */
    String[] charac;
    /**
     * Holds the first two backdrops. A null slot makes onPostExecute show the bundled tmdb
     * drawable instead.
     */
    String[] backdrop = new String[2];
    Toolbar toolbar;
    ProgressDialog dialog;
    Intent start;
    Dialog noNetDialog;




    /**
     * Called from doInBackground. It reads results[position] from the passed JSON, with position
     * defaulting to 0. For a show whose id is 42, id becomes tmdbApi() + "tv/42", and each request
     * appends its own suffix to that.
     */
    public void getData() throws JSONException {
        Intent intent = getIntent();
        final String movieDb = intent.getStringExtra("JSON");
        int position = intent.getIntExtra("position", 0);

        JSONObject movieJason = new JSONObject(movieDb);
        JSONArray movieArray = movieJason.getJSONArray("results");
        JSONObject movie = movieArray.getJSONObject(position);

        original_title = movie.getString("name");
        plot_synopsis = movie.getString("overview");
        user_rating = movie.getString("vote_average");
        poster_path = "http://image.tmdb.org/t/p/w185/" + movie.getString("poster_path");
        // Same poster at two sizes: w185 for the details view and w300 for the full-screen dialog.
        posterhq = "http://image.tmdb.org/t/p/w300/" + movie.getString("poster_path");
        id = BaseActivity.tmdbApi() + "tv/" + movie.getString("id");


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_details);
        
        // Kept so retry can relaunch with the same JSON and position extras, which repeats the
        // whole fetch.
        start = getIntent();

        noNetDialog = new Dialog(this);
        noNetDialog.setContentView(R.layout.check_net);
        noNetDialog.setTitle("Tired of Loading");
        noNetDialog.setCanceledOnTouchOutside(false);
        noNetDialog.setCancelable(false);

        Button retrybutton = (Button) noNetDialog.findViewById(R.id.retry);
        retrybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(start);
                noNetDialog.dismiss();
            }
        });

        Button no_net = (Button) noNetDialog.findViewById(R.id.no_net);
        // On this screen the button just closes the details view, returning to the screen that
        // opened it.
        no_net.setText("Back");
        no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetDialog.dismiss();
                finish();
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar_tv_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Wait while we ask the Director...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        //Retrieve the details of the selected Tv through the discover JSON
        new FetchTvInfo().execute();

        Button trailer = (Button)findViewById(R.id.trailerTv);
        trailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // trailerID is also null while the fetch is still running, so an early tap shows
                // this toast too.
                if(trailerID == null){
                    Toast toast = Toast.makeText(TvDetails.this,
                            "Unfortunately, Trailer doesn't exist", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(TvDetails.this, "YOUR_YOUTUBE_API_KEY", trailerID);
                    startActivity(intent);
                }
            }
        });

        ImageView poster = (ImageView)findViewById(R.id.poster2);
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            // shows the full screen of poster_path
            public void onClick(View v) {
                // Creates a new dialog per tap. requestFeature must be called before
                // setContentView, or Android throws.
                final Dialog posterDialog = new Dialog(TvDetails.this);
                posterDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                posterDialog.setContentView(R.layout.posterfull);

                ImageView posterfull = (ImageView)posterDialog.findViewById(R.id.posterfull);
                // Loads the w300 URL that getData set during the fetch.
                Picasso.with(getApplicationContext()).load(posterhq).into(posterfull);
                posterDialog.show();
            }
        });

    }

    //Download and Display details of the show from the url:tv_id/significant details
    public class FetchTvInfo extends AsyncTask<Void, Void, Void> {
        /**
         * Spinner is shown on the main thread before the four requests start.
         */
        protected void onPreExecute(){
            dialog.show();}


        @Override
        protected Void doInBackground(Void... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;


            try {
                // getData only parses the intent's JSON, but it must run before the requests
                // because they are all built from id.
                getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // For id ".../tv/42" the four requests are ".../tv/42?&api_key=", then "/credits",
                // "/images" and "/videos" inserted after the id.
                URL url = new URL(id + "?&api_key="+TMDB_API_KEY);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(in));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    //reader content of Inputstream --->>> put them in Buffered String <<<--
                    buffer.append(line + "\n");
                }
                //vvvvvvv--Convert string Buffer into string Then declare
                movieJson = buffer.toString();
                // Each connection is closed before the next one opens. The finally block only
                // handles the last one still open.
                reader.close(); urlConnection.disconnect();

                //--->>> crew information
                url = new URL(id+"/credits?&api_key="+TMDB_API_KEY);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                in = urlConnection.getInputStream();
                buffer = new StringBuffer();

                reader= new BufferedReader(new InputStreamReader(in));
                line = "";
                while((line = reader.readLine()) != null){
                    buffer.append(line  + "\n");
                }
                creditsJson = buffer.toString();
                reader.close(); urlConnection.disconnect();

                //---------> backdrop from images;
                url = new URL(id+"/images?&api_key="+TMDB_API_KEY);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                in = urlConnection.getInputStream();
                buffer = new StringBuffer();

                reader = new BufferedReader(new InputStreamReader(in));
                line = "";
                while((line = reader.readLine()) != null){
                    buffer.append(line + "\n");
                }
                backdrops = buffer.toString();
                reader.close(); urlConnection.disconnect();

                //----------> Trailer from videos
                url = new URL(id+"/videos?&api_key="+TMDB_API_KEY);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                in =  urlConnection.getInputStream();
                buffer = new StringBuffer();
                reader = new BufferedReader( new InputStreamReader(in));
                line = "";

                while((line = reader.readLine()) != null){
                    buffer.append(line + "\n");
                }
                trailerJson = buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }


        //---------------------->
        public void getMovie() throws JSONException {

            JSONObject movieJSON = new JSONObject(movieJson);
            JSONArray genreArray = movieJSON.getJSONArray("genres");
            JSONArray channelArray = movieJSON.getJSONArray("networks");

            // Joins names with ", " and skips the separator after the last one. For example,
            // genres Drama and Crime give "Drama, Crime".
            for (int i = 0; i < genreArray.length(); i++) {
                JSONObject obj = genreArray.getJSONObject(i);
                genre += obj.getString("name");
               if(i<genreArray.length()-1) genre += ", ";
            }

                for(int i = 0; i<channelArray.length(); i++){
                    JSONObject obj = channelArray.getJSONObject(i);
                    channel += obj.getString("name");
                    if(i<channelArray.length()-1)channel += ", ";
                }

            //CREDITS RELATED
            JSONObject CreditsJson = new JSONObject(creditsJson);
            JSONArray Cast = CreditsJson.getJSONArray("cast");
            // Each cast entry becomes e.g. "Name as Role". The array length equals the cast count.
            charac = new String[Cast.length()];
            for(int j = 0; j<Cast.length();j++){
                JSONObject casts = Cast.getJSONObject(j);
                String name = casts.getString("name");
                String character = casts.getString("character");
                charac[j] = name + " as " + character;

            }



            //----------->

            seasons = movieJSON.getString("number_of_seasons");
            JSONArray runtimes = movieJSON.getJSONArray("episode_run_time");
            // Only the first run time is used, so [45, 60] gives "45 min". An empty array leaves
            // runtime unset.
            if (runtimes.length() > 0) {
                runtime = runtimes.getString(0);

                runtime += " min";
            }

            //fetch backdrop
            JSONObject backs = new JSONObject(backdrops);
            JSONArray backsArray = backs.getJSONArray("backdrops");
            // optJSONObject returns null for a missing index instead of throwing. With no
            // backdrops, both slots stay null.
            JSONObject backsObject = backsArray.optJSONObject(0);
            if (backsObject != null) backdrop[0] = "http://image.tmdb.org/t/p/w500/" + backsObject.getString("file_path");
            // With fewer than two backdrops, the missing slots stay null.
            JSONObject backsObject2 = backsArray.optJSONObject(1);
            if (backsObject2 != null) backdrop[1] = "http://image.tmdb.org/t/p/w500/" + backsObject2.getString("file_path");

            //get info trailer from videos;
            JSONObject trailers = new JSONObject(trailerJson);
            JSONArray trailerArray = trailers.getJSONArray("results");
            // The first video whose type is exactly "Trailer" wins; later ones and other types are
            // ignored.
            for(int j = 0; j<trailerArray.length(); j++){
                JSONObject trailerObj = trailerArray.getJSONObject(j);
                String type = trailerObj.getString("type");
                if(type.equals("Trailer")){
                    trailerID = trailerObj.getString("key");
                    break;
                }
            }



        }

        //----------------------
        protected void onPostExecute(Void result) {
            // movieJson is null only when the first request failed, so later failures still take
            // this branch with partial data.
            if(movieJson != null) {
                dialog.dismiss();


                try {
                    // A JSON error is only logged. The views below are still filled with whatever
                    // getMovie set before it failed.
                    getMovie();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Picasso.with(getApplicationContext()).load(poster_path).into((ImageView) findViewById(R.id.poster2));
                // Null backdrop slots fall back to the bundled tmdb drawable instead of loading an
                // image.
                if(backdrop[0]!=null)
                    Picasso.with(getApplicationContext()).load(backdrop[0]).into((ImageView) findViewById(R.id.backdroptv));
            else
                ((ImageView)findViewById(R.id.backdroptv)).setImageDrawable(getDrawable(R.drawable.tmdb));
                if(backdrop[1]!=null)
                    Picasso.with(getApplicationContext()).load(backdrop[1]).into((ImageView)findViewById(R.id.backdroptv2));
                else
                    ((ImageView)findViewById(R.id.backdroptv2)).setImageDrawable(getDrawable(R.drawable.tmdb));

                ((TextView) findViewById(R.id.seasons)).setText(seasons);
                ((TextView) findViewById(R.id.genre2)).setText(genre);
                ((TextView) findViewById(R.id.titletv)).setText(original_title);
                ((TextView) findViewById(R.id.rating2)).setText(user_rating);
                ((TextView) findViewById(R.id.runtime2)).setText(runtime);
                ((TextView) findViewById(R.id.overview2)).setText(plot_synopsis);
                ((TextView)findViewById(R.id.channel)).setText(channel);


                LinearLayout scroll = (LinearLayout)findViewById(R.id.tv_cast_scroll);
                // Adds one styled TextView per cast entry to tv_cast_scroll, with 30px padding,
                // 2px margins and 16sp white text. Null entries are skipped.
                for (int chara=0;chara<charac.length;chara++){
                    TextView text = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2,2,2,2);
                    text.setLayoutParams(params);
                    text.setPadding(30,30,30,30);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    text.setTextColor(Color.WHITE);
                    text.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
                    if(charac[chara]!=null) {
                        text.setText(charac[chara]);
                        scroll.addView(text);
                    }


                }


            }
            else{
                // The spinner is dismissed in both branches so it never covers the no-network
                // dialog.
                dialog.dismiss();
                noNetDialog.show();
            }
        }


    }

}
