/*
 * Robolectric tests of the statistics screen for module 1: one reads the forum's counts into a
 * card and reloads them from the menu, the other points the account at a page the forum refuses
 * and checks the empty view and the forum's message.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sport.live.tvpro.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestSupport {

    private Activity startStatistics() throws Exception {
        // ForumStatisticsActivity passes these extras on as the fragment's arguments, so the
        // module id must be set here.
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        Activity statistics = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        waitForLoad(statistics);
        return statistics;
    }

    /**
     * Each row's value sits in its row_value view beside the label.
     */
    private static String value(CardViewNative card, String label) {
        return ((TextView) row(card, label).findViewById(R.id.row_value)).getText().toString();
    }

    @Test
    public void statisticsShowTheForumsCountsAndReload() throws Exception {
        Activity statistics = startStatistics();
        CardViewNative card = card(statistics, R.id.card_statistics_stats);
        assertEquals("Statistics", title(card));
        // The six rows follow ForumStatistics' fields in order; Online is only checked as at least
        // 1.
        assertEquals(asList("Threads", "Posts", "Members", "Active members", "Online", "Guests online"), rows(card));
        assertEquals("3", value(card, "Threads"));
        assertEquals("5", value(card, "Posts"));
        assertEquals("3", value(card, "Members"));
        assertEquals("2", value(card, "Active members"));
        assertTrue(Integer.parseInt(value(card, "Online")) >= 1);
        assertEquals(View.GONE, statistics.findViewById(R.id.empty).getVisibility());

        // Tapping a row shows its value as a toast.
        row(card, "Posts").performClick();
        assertEquals("5", ShadowToast.getTextOfLatestToast());

        shadowOf(statistics).clickMenuItem(R.id.menu_refresh);
        // The progress view shows as soon as refresh is tapped, before the reload finishes.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.progress).getVisibility());
        waitForLoad(statistics);
        assertEquals("3", value(card, "Threads"));
    }

    @Test
    public void refusedStatisticsShowTheEmptyViewAndTheForumsMessage() throws Exception {
        // Adding "closed/" makes call request closed/statistics, which the forum refuses with a
        // message that becomes the toast.
        account.url = account.url + "closed/";
        Activity statistics = startStatistics();
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, card(statistics, R.id.card_statistics_stats).getVisibility());
        assertEquals("This forum has no page /closed/statistics.", ShadowToast.getTextOfLatestToast());
    }
}
