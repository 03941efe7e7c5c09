package com.dravetra.android.flickbuzzz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tmdb.TmdbStandIn;

/** Starts the TMDB stand-in on the shipped catalogue and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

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

    /** Idles the main looper, for five seconds at most, until done. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A list screen started with intent, once its fetch has ended. */
    static <T extends SortTopratedTv> T listed(Class<T> screen, Intent intent) throws Exception {
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> activity.tv.getStatus() == AsyncTask.Status.FINISHED);
        return activity;
    }
}
