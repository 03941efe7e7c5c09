/*
 * Robolectric tests for the TV list screens, the search flow and the movies screen, run against
 * the local TMDB server that StandInTest starts on the shipped catalogue. Each list screen is
 * built through listed(), which returns only after the screen's fetch task has finished. The tests
 * then check the grid adapter's cells, the dialogs shown, or the next intent the activity started.
 * Posters are compared by file name after the w185 base, so each expected order follows how the
 * server ranks the catalogue for that request.
 */
package com.dravetra.android.flickbuzzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ListScreensTest extends StandInTest {

    /**
     * The image base the screens put before each poster_path, so the tests pass only file names.
     */
    static final String W185 = "http://image.tmdb.org/t/p/w185/";

    /**
     * Passes only when the grid has its 20 cells, the first posters.length cells hold the given
     * files in order, and the cell right after them is null. That proves exactly that many
     * results: for two names, cell 2 must be empty, and with no names cell 0 must be null.
     */
    static void assertPosters(SortTopratedTv screen, String... posters) {
        ListAdapter cells = ((GridView) screen.findViewById(R.id.imagegrid2)).getAdapter();
        assertEquals(20, cells.getCount());
        for (int i = 0; i < posters.length; i++) assertEquals(W185 + posters[i], cells.getItem(i));
        assertNull(cells.getItem(posters.length));
    }

    /**
     * Robolectric hands out each started intent once, so successive calls see successive starts,
     * and a call gives null when nothing more was started.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsPopularShows() throws Exception {
        TvMain main = listed(TvMain.class, null);
        // The loading dialog must have been shown during the fetch, and the next check requires it
        // to be hidden once the fetch ends.
        assertTrue(ShadowDialog.getShownDialogs().contains(main.dialog));
        assertEquals("Loading TV Shows", shadowOf(main.dialog).getMessage());
        assertFalse(main.dialog.isShowing());
        assertPosters(main, "harbor.jpg", "orbit.jpg", "keepers.jpg");
    }

    @Test
    public void topRatedAndOnAirScreensListTheirShows() throws Exception {
        // The same three shows, ranked by vote_average for top-rated. On-air keeps only the two
        // shows the catalogue marks as on the air, still in popularity order.
        assertPosters(listed(SortTopratedTv.class, null), "orbit.jpg", "harbor.jpg", "keepers.jpg");
        assertPosters(listed(SortOnairTv.class, null), "harbor.jpg", "keepers.jpg");
    }

    @Test
    public void drawerStartsEachScreenAndHidesTheButton() throws Exception {
        SortOnairTv onAir = listed(SortOnairTv.class, null);
        NavigationView drawer = (NavigationView) onAir.findViewById(R.id.navigation_view_tv);
        // Menu items and the screens they must start, matched by index.
        int[] items = {R.id.popular_tv, R.id.toprated_tv, R.id.upcoming_tv};
        Class<?>[] screens = {TvMain.class, SortTopratedTv.class, SortOnairTv.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(onAir).getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.switch_movie, 0);
        Intent movies = started(onAir);
        assertEquals(MoviesMain.class.getName(), movies.getComponent().getClassName());
        // Moving to movies starts a new task and clears the current one, so Back from the movies
        // screen does not lead back to the TV lists.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, movies.getFlags());

        // Picking the screen that is already showing must start nothing.
        SortTopratedTv topRated = listed(SortTopratedTv.class, null);
        ((NavigationView) topRated.findViewById(R.id.navigation_view_tv)).getMenu().performIdentifierAction(R.id.toprated_tv, 0);
        assertNull(started(topRated));

        DrawerLayout layout = (DrawerLayout) topRated.findViewById(R.id.drawer_tv);
        View fab = topRated.findViewById(R.id.fab_tv);
        // Passing false skips the animation, so the drawer listener runs at once. An open drawer
        // hides the search button, and closing it shows the button again.
        layout.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, fab.getVisibility());
        layout.closeDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void searchPassesTheQueryAndListsTheMatches() throws Exception {
        TvMain main = listed(TvMain.class, null);
        // The floating button opens the search dialog; its start button passes the typed text and
        // the type "tv" on to SearchActivity.
        main.findViewById(R.id.fab_tv).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals("Search TV Shows", shadowOf(search).getTitle());
        ((EditText) search.findViewById(R.id.editsearch)).setText("LIGHT");
        search.findViewById(R.id.startSearch).performClick();
        Intent intent = started(main);
        assertEquals("LIGHT", intent.getStringExtra("query"));
        assertEquals("tv", intent.getStringExtra("type"));
        // The server lowercases the query, so "LIGHT" matches names case-insensitively and two
        // shows come back in popularity order.
        assertPosters(listed(SearchActivity.class, intent), "harbor.jpg", "keepers.jpg");

        // Cancel only closes the dialog and starts nothing.
        search.findViewById(R.id.cancelSearch).performClick();
        assertFalse(search.isShowing());
    }

    @Test
    public void emptySearchFindsNothing() throws Exception {
        TvMain main = listed(TvMain.class, null);
        main.findViewById(R.id.fab_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startSearch).performClick();
        Intent intent = started(main);
        // An untouched field sends an empty query, for which the server returns no results, so
        // every cell stays null.
        assertEquals("", intent.getStringExtra("query"));
        assertPosters(listed(SearchActivity.class, intent));
    }

    @Test
    public void tapSendsTheListAndPositionToDetails() throws Exception {
        SortTopratedTv topRated = listed(SortTopratedTv.class, null);
        GridView grid = (GridView) topRated.findViewById(R.id.imagegrid2);
        // Position 1 in top-rated order; the details intent carries that position and the whole
        // list reply as its JSON extra.
        grid.performItemClick(null, 1, 1);
        Intent details = started(topRated);
        assertEquals(TvDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals("Harbor Lights", new JSONObject(details.getStringExtra("JSON")).getJSONArray("results").getJSONObject(1).getString("name"));
    }

    @Test
    public void failedLoadOffersRetryAndClose() throws Exception {
        // Stopping the server before the screen starts makes its fetch fail, so the failure dialog
        // appears.
        standIn.stop();
        Intent intent = new Intent("open").putExtra("query", "x").putExtra("type", "tv");
        SearchActivity screen = listed(SearchActivity.class, intent);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals("Tired of Loading", shadowOf(failed).getTitle());
        // Retry must start the same screen with the same extras and leave the loading dialog
        // hidden; closing must then finish the screen.
        failed.findViewById(R.id.retry).performClick();
        Intent retried = started(screen);
        assertEquals(SearchActivity.class.getName(), retried.getComponent().getClassName());
        assertEquals("x", retried.getStringExtra("query"));
        assertFalse(screen.dialog.isShowing());
        failed.findViewById(R.id.no_net).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moviesScreenShowsPopularMovies() throws Exception {
        MoviesMain movies = Robolectric.buildActivity(MoviesMain.class).setup().get();
        MoviesMainFragment fragment = (MoviesMainFragment) movies.getSupportFragmentManager().getFragments().get(0);
        // MoviesMain is not a list screen with a tracked task, so the test waits on the shared
        // array until slot 1 is written.
        idleUntil(() -> fragment.posters[1] != null);
        ListAdapter cells = ((GridView) fragment.getView()).getAdapter();
        // The catalogue gives two movies, so cell 2 must still be null.
        assertArrayEquals(new Object[]{W185 + "meadow.jpg", W185 + "paper.jpg", null}, new Object[]{cells.getItem(0), cells.getItem(1), cells.getItem(2)});
    }
}
