package com.dravetra.android.flickbuzzz;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tmdb.TmdbStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    TmdbStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new TmdbStandIn(0, "stubs/tmdb-catalogue.json");
        System.setProperty("tmdb.api", standIn.base());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void launcherStarts() throws Exception {
        TvMain main = Robolectric.buildActivity(TvMain.class).setup().get();
        main.tv.get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = (GridView) main.findViewById(R.id.imagegrid2);
        assertEquals("http://image.tmdb.org/t/p/w185/harbor.jpg", grid.getAdapter().getItem(0));
    }
}
