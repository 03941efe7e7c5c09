/*
 * Robolectric tests for TvDetails, each screen opened as the launcher opens it: a tap on the
 * popular grid, with the intent that tap started used to build the details activity. opened() then
 * idles until the loading dialog has closed or the failure dialog is showing, so the checks see a
 * finished load. The tests cover the text fields, the cast rows, the backdrop and trailer values,
 * the full-size poster dialog, up navigation, and the retry and back buttons after a failed load.
 */
package com.dravetra.android.flickbuzzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TvDetailsTest extends StandInTest {

    /** TvDetails opened, as the launcher's grid opens it, on the show at position, once loaded. */
    TvDetails opened(int position) throws Exception {
        // Positions follow popularity order: 0 is Harbor Lights and 1 the show whose backdrop is
        // orbit-b1.jpg.
        TvMain main = listed(TvMain.class, null);
        ((GridView) main.findViewById(R.id.imagegrid2)).performItemClick(null, position, position);
        final TvDetails details = Robolectric.buildActivity(TvDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for either end of the load: the loading dialog hidden after success, or the
        // failure dialog showing after an error.
        idleUntil(() -> !details.dialog.isShowing() || details.noNetDialog.isShowing());
        return details;
    }

    static String text(TvDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShowsDetails() throws Exception {
        TvDetails details = opened(0);
        assertEquals("Harbor Lights", text(details, R.id.titletv));
        assertEquals("A port town's detectives chase smugglers.", text(details, R.id.overview2));
        assertEquals("8.1", text(details, R.id.rating2));
        assertEquals("3", text(details, R.id.seasons));
        // The run time is shown with " min" after the number, and the season count as plain
        // digits.
        assertEquals("45 min", text(details, R.id.runtime2));
        // Genre and network names are joined with a comma and a space, in the order the reply
        // lists them.
        assertEquals("Drama, Crime", text(details, R.id.genre2));
        assertEquals("North Channel, Bay TV", text(details, R.id.channel));
        LinearLayout cast = (LinearLayout) details.findViewById(R.id.tv_cast_scroll);
        // One TextView per cast entry, each reading "actor as character".
        assertEquals(2, cast.getChildCount());
        assertEquals("Ada Stone as Inspector Vale", ((TextView) cast.getChildAt(0)).getText().toString());
        assertEquals("Ben Ortiz as Rook", ((TextView) cast.getChildAt(1)).getText().toString());
        // Backdrop URLs use the w500 base, one slot per backdrop.
        assertArrayEquals(new String[]{"http://image.tmdb.org/t/p/w500/harbor-b1.jpg", "http://image.tmdb.org/t/p/w500/harbor-b2.jpg"}, details.backdrop);
    }

    @Test
    public void showWithoutRunTimesOrSecondBackdropKeepsItsBackdropAndTrailer() throws Exception {
        TvDetails details = opened(1);
        assertEquals("http://image.tmdb.org/t/p/w500/orbit-b1.jpg", details.backdrop[0]);
        // With one backdrop only, the second slot stays null, and the backdrop view must hold the
        // bundled tmdb drawable. The trailer ID is still read from the videos.
        assertNull(details.backdrop[1]);
        ImageView backdrop = (ImageView) details.findViewById(R.id.backdroptv2);
        assertEquals(R.drawable.tmdb, shadowOf(backdrop.getDrawable()).getCreatedFromResId());
        assertEquals("qo-trailer", details.trailerID);
    }

    @Test
    public void trailerButtonPlaysTheFirstTrailer() throws Exception {
        TvDetails details = opened(0);
        // The trailer button must start a player intent for the first trailer's key.
        details.findViewById(R.id.trailerTv).performClick();
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=hl-trailer", player.getDataString());
    }

    @Test
    public void showWithoutTrailerToasts() throws Exception {
        // The show at position 2 has no trailer, so the button starts nothing and shows a toast
        // instead.
        TvDetails details = opened(2);
        details.findViewById(R.id.trailerTv).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("Unfortunately, Trailer doesn't exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterOpensTheFullSizePoster() throws Exception {
        TvDetails details = opened(0);
        details.findViewById(R.id.poster2).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.posterfull));
        // The full-size poster uses the w300 base, unlike the grid's w185.
        assertEquals("http://image.tmdb.org/t/p/w300/harbor.jpg", details.posterhq);
    }

    @Test
    public void upGoesBackToTheList() throws Exception {
        TvDetails details = opened(0);
        // The arrow navigates up to the declared parent; Robolectric's system side does not carry
        // the navigation out, so the test stops at the handled arrow and its target.
        assertTrue(shadowOf(details).clickMenuItem(android.R.id.home));
        assertEquals(TvMain.class.getName(), details.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void failedLoadOffersRetryAndBack() throws Exception {
        TvMain main = listed(TvMain.class, null);
        // The server stops after the list has loaded but before the details open, so only the
        // details fetch fails.
        standIn.stop();
        ((GridView) main.findViewById(R.id.imagegrid2)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TvDetails details = Robolectric.buildActivity(TvDetails.class, intent).setup().get();
        idleUntil(() -> details.noNetDialog.isShowing());
        Button back = (Button) details.noNetDialog.findViewById(R.id.no_net);
        // On this screen the close button reads "Back".
        assertEquals("Back", back.getText().toString());
        details.noNetDialog.findViewById(R.id.retry).performClick();
        Intent retried = shadowOf(details).getNextStartedActivity();
        assertEquals(TvDetails.class.getName(), retried.getComponent().getClassName());
        // Retry restarts TvDetails with the same JSON extra, so the same show is loaded again.
        assertEquals(intent.getStringExtra("JSON"), retried.getStringExtra("JSON"));
        back.performClick();
        assertTrue(details.isFinishing());
    }
}
