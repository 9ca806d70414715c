/*
 * Robolectric tests that drive the account screen hosted by MainActivity against the forum
 * configured as module 1, using the inherited helpers for cards, rows and waiting on loads.
 * Credentials are written to the credential store before a load, since the screen signs in with
 * whatever is stored; each test then checks card titles, row lists, started intents and the forum
 * manager's session state. The sign-in tests go through the real form activity and hand its result
 * back to MainActivity as a returning screen would.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.sport.live.tvpro.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestSupport {

    /**
     * setup takes the activity through create, start and resume, which adds the account fragment;
     * waitForLoad then lets its loading finish before any assertion.
     */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForLoad(main);
        return main;
    }

    /**
     * Only writes the store; nothing reaches the forum until the next load.
     */
    private void signInAs(String userName, String password) {
        app.credentialStore.setUserName(account, userName);
        app.credentialStore.setPassword(account, password);
    }

    /**
     * The resource the header icon was created from tells the light and dark default avatars
     * apart.
     */
    private static int avatarRes(CardViewNative card) {
        ImageView avatar = (ImageView) card.getChildAt(0).findViewById(R.id.card_header_ico);
        return shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    /**
     * Intents started without a result are read from the Application's shadow.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signedOutAccountScreenLoadsConfigAndShowsBothCards() throws Exception {
        MainActivity main = startMain();

        // A non-null config shows the load fetched the forum's flags even while signed out.
        assertNotNull(account.config);
        CardViewNative accountCard = card(main, R.id.card_account);
        assertEquals("Account", title(accountCard));
        assertEquals(R.drawable.default_avatar_light, avatarRes(accountCard));
        assertEquals(asList("Sign in", "Sign up"), rows(accountCard));
        assertEquals(asList("People", "Statistics"), rows(card(main, R.id.card_forum)));

        // Sign up uses request code 7, one of the two codes on which MainActivity's
        // onActivityResult reloads.
        row(accountCard, "Sign up").performClick();
        IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(1L, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void darkThemeAndDisabledPeopleChangeTheScreen() throws Exception {
        // Both settings are changed before startMain so the new screen sees them.
        app.configManager.config.PrimaryBgColor = "DARK";
        app.configManager.config.forumModules.optJSONObject(0).put("disablePeople", true);
        MainActivity main = startMain();

        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The dark theme gives the opaque grey 0xFF212121 background and the dark default avatar;
        // disablePeople drops only the People row.
        assertEquals(0xFF212121, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        assertEquals(R.drawable.default_avatar_dark, avatarRes(card(main, R.id.card_account)));
        assertEquals(asList("Statistics"), rows(card(main, R.id.card_forum)));
    }

    @Test
    public void signedInCardRowsStartTheirScreens() throws Exception {
        signInAs("alice", "wonderland");
        MainActivity main = startMain();
        final CardViewNative accountCard = card(main, R.id.card_account);
        // With stored credentials the load signs in, so the card takes the user name as its title
        // and shows the signed-in rows.
        assertEquals("alice", title(accountCard));
        assertEquals(asList("Messages", "Conversations", "Profile", "Sign out"), rows(accountCard));
        final ImageView avatar = (ImageView) accountCard.getChildAt(0).findViewById(R.id.card_header_ico);
        // The avatar arrives after the card is built, as a bitmap, so the test waits for it.
        waitUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);

        row(accountCard, "Profile").performClick();
        Intent profile = nextStarted();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Profile carries the user name and the forum's user id, here "1", rather than the module
        // id.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));

        CardViewNative forumCard = card(main, R.id.card_forum);
        Object[][] taps = { { accountCard, "Messages", ForumMessageActivity.class },
                { accountCard, "Conversations", ForumConversationActivity.class },
                { forumCard, "People", ForumPeopleActivity.class },
                { forumCard, "Statistics", ForumStatisticsActivity.class } };
        // Each remaining row must start its own screen with module id 1 as ARG_MODULE_ID.
        for (Object[] tap : taps) {
            row((CardViewNative) tap[0], (String) tap[1]).performClick();
            Intent started = nextStarted();
            assertEquals(((Class<?>) tap[2]).getName(), started.getComponent().getClassName());
            assertEquals(1L, started.getLongExtra("ARG_MODULE_ID", 0));
        }
    }

    /** Signs in through the form and hands its result back to MainActivity, as request 3. */
    private CardViewNative signInThroughForm(String userName, String password) throws Exception {
        MainActivity main = startMain();
        CardViewNative accountCard = card(main, R.id.card_account);
        row(accountCard, "Sign in").performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);

        // Building the form from the request's intent gives it the ARG_MODULE_ID it needs to find
        // the account.
        Activity form = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
        ((EditText) form.findViewById(R.id.user_name)).setText(userName);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        // The form only stores the typed credentials and finishes with RESULT_OK; no forum call
        // happens here.
        form.findViewById(R.id.sign_in).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Delivering the result for request 3 makes MainActivity reload the fragment, and that
        // reload signs in with the stored pair.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitForLoad(main);
        return accountCard;
    }

    @Test
    public void signInFormSignsInAtTheForum() throws Exception {
        CardViewNative accountCard = signInThroughForm("bob", "builder");
        assertEquals("bob", title(accountCard));
        assertEquals(asList("Messages", "Conversations", "Profile", "Sign out"), rows(accountCard));
        // cachedLogin holds the name the forum accepted.
        assertEquals("bob", app.forumManager.cachedLogin);
    }

    @Test
    public void wrongPasswordLeavesTheCardSignedOut() throws Exception {
        // The form stores the wrong password just the same; the forum's refusal leaves the card
        // signed out and cachedLogin null.
        CardViewNative accountCard = signInThroughForm("bob", "wrong");
        assertEquals("Account", title(accountCard));
        assertEquals(asList("Sign in", "Sign up"), rows(accountCard));
        assertFalse(app.forumManager.isLoggedIn());
    }

    @Test
    public void signOutEndsTheSessionAndShowsTheSignedOutCard() throws Exception {
        signInAs("alice", "wonderland");
        MainActivity main = startMain();
        final CardViewNative accountCard = card(main, R.id.card_account);
        // The cookie is saved so the forum can be asked, after sign-out, whether that session
        // still has a user.
        String sessionCookie = app.forumManager.cachedCookies;

        row(accountCard, "Sign out").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms; idling the main looper runs the work it posted before the
        // reload is awaited.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForLoad(main);

        assertEquals(asList("Sign in", "Sign up"), rows(accountCard));
        assertNull(app.credentialStore.getUserName(account));
        assertNull(app.credentialStore.getPassword(account));
        assertNull(app.forumManager.cachedLogin);
        // Reusing the old cookie and getting no user shows the forum itself ended the session, not
        // only the app forgetting it.
        app.forumManager.cachedCookies = sessionCookie;
        app.forumManager.loadUser(1);
        assertNull("the forum still knows the old session", account.user);
    }

    @Test
    public void refreshAndRequest111Reload() throws Exception {
        MainActivity main = startMain();
        CardViewNative accountCard = card(main, R.id.card_account);

        // Credentials stored after the signed-out load take effect on refresh.
        signInAs("alice", "wonderland");
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        waitForLoad(main);
        assertEquals("alice", title(accountCard));

        // Clearing the user and the cached login makes the next title depend on a fresh sign-in
        // with bob's credentials.
        account.user = null;
        app.forumManager.cachedLogin = null;
        signInAs("bob", "builder");
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Request 111 is started from the fragment itself, checking the reload it does on its own
        // result rather than through MainActivity's codes 3 and 7.
        fragment.startActivityForResult(new Intent(main, ForumSearchActivity.class), 111);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitForLoad(main);
        assertEquals("bob", title(accountCard));
    }

    @Test
    public void menuIconsFollowTheActionBarContrast() throws Exception {
        Menu menu = shadowOf(startMain()).getOptionsMenu();
        // With the colour configured for tests the icons are white; for #FFEB3B the brightness
        // (255×299 + 235×587 + 59×114) / 1000 is 220, at least 128, so getContrastColor picks
        // black and the icons turn black.
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());

        app.configManager.config.ActionBarBgColor = "#FFEB3B";
        menu = shadowOf(startMain()).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchStartsTheSearchScreenAndHidesForSignedOutGuests() throws Exception {
        MenuItem search = shadowOf(startMain()).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("match", true);
        Intent started = nextStarted();
        assertEquals(ForumSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("match", started.getStringExtra("ARG_SEARCH_QUERY"));

        // With guest search off and nobody signed in, a newly started screen hides the search
        // item.
        app.configManager.config.forumModules.optJSONObject(0).put("allowGuestSearch", false);
        assertFalse(shadowOf(startMain()).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }
}
