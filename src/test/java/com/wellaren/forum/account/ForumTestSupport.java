package com.wellaren.forum.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sport.live.tvpro.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

import forumserver.ForumServer;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the stand-in forum server at the configured address, and reads the screens as a user would. */
abstract class ForumTestSupport {

    protected ApplicationContext app;
    protected ForumAccount account;

    @Before
    public void startForum() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        account = app.forumManager.getAccount(1);
        try {
            ForumServer.start(Paths.get("stubs/forumserver/forum.properties"), Uri.parse(account.url).getPort());
        } catch (BindException alreadyRunning) {
            // started by an earlier test
        }
    }

    protected static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until a load has ended: its progress bar is gone. */
    protected static void waitForLoad(Activity activity) throws Exception {
        final View progress = activity.findViewById(R.id.progress);
        waitUntil("the load", () -> progress.getVisibility() == View.GONE);
    }

    protected static CardViewNative card(Activity activity, int id) {
        return (CardViewNative) activity.findViewById(id);
    }

    protected static String title(CardViewNative card) {
        return ((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString();
    }

    /** The labels of the card's rows, under its header. */
    protected static List<String> rows(CardViewNative card) {
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i < card.getChildCount(); i++)
            labels.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        return labels;
    }

    protected static View row(CardViewNative card, String label) {
        return card.getChildAt(rows(card).indexOf(label) + 1);
    }
}
