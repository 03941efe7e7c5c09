/*
 * Stand-in for YouTubeStandalonePlayer of the YouTube Android Player API, which no package registry
 * serves. createVideoIntent gives an intent that shows the video on its watch page.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
