/*
 * Shows a forum account screen made of two cards: an account card whose rows depend on the sign-in
 * state, and a browse card with People and Statistics rows. onActivityCreated reads the module id,
 * fetches the ForumAccount for it, hides both cards and starts LoadAccountTask. That task fills in
 * a missing config or user in the background, signing in with stored credentials if needed, and
 * then rebuilds both cards on the UI thread. The refresh menu item and an activity result with
 * request code 111 rerun the same task. Row clicks open other forum activities, the search view
 * sends its query to the search activity, and sign-out clears the user and stored credentials
 * before running SignOutTask.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sport.live.tvpro.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends com.wellaren.forum.BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * Null until onCreateOptionsMenu runs; onQueryTextSubmit uses it to collapse the search view
     * after a query is sent.
     */
    protected MenuItem searchItem = null;

    /**
     * Read from the "ARG_MODULE_ID" argument in onActivityCreated, then passed to every
     * forumManager call and to every activity this fragment starts.
     */
    protected long moduleId;
    protected ApplicationContext appContext;

    /**
     * Holds the most recent load; the refresh handler checks its status so a second load does not
     * start while one is still running.
     */
    private LoadAccountTask loadTask;

    /**
     * Both card views are found in the activity's view tree and kept hidden until the first load
     * finishes and gives them content.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    private SearchView searchView;
    /**
     * Shared by the load task, both cards and the click handlers; the task reads its config and
     * user fields to decide what to load, and sign-out sets user to null.
     */
    private ForumAccount account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, so neither refresh nor search
        // would appear.
        setHasOptionsMenu(true);
        // The application object must be an ApplicationContext; any other class makes this cast
        // throw ClassCastException.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Only the exact string "DARK" picks the dark layout; any other value, including a
        // different letter case, gives the light one.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            rootView = inflater.inflate(R.layout.forum_account_dark, null);
        else
            rootView = inflater.inflate(R.layout.forum_account_light, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must not be null or this throws; if the key is missing, Bundle.getLong
        // returns 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumManager.getAccount(moduleId);

        // The lookup runs on the activity, so these ids must exist in the activity's view tree
        // once the fragment view is attached.
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);
        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // First load; the cards stay hidden until its onPostExecute runs.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    /**
     * Runs loadAccount off the UI thread and then rebuilds both cards. onPostExecute ignores the
     * true/false result, so the cards are rebuilt even after a failed load and show whatever state
     * the account has.
     */
    private final class LoadAccountTask extends BackgroundTask {
        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        /**
         * Works in a fixed order: config first if missing, then the user if missing, signing in
         * first only when forumManager reports no login. For example, with config set, user null
         * and a live login, only loadUser runs. If config and user are both set, no forumManager
         * call is made and it returns true at once. Any exception is logged and turns into false.
         */
        private Boolean loadAccount() {
            try {
                if (account.config == null) {
                    appContext.forumManager.loadConfig(moduleId);
                }
                if (account.user == null) {
                    if (!appContext.forumManager.isLoggedIn()) {
                        // not signed in: sign in with the stored user name and
                        // password
                        String username = appContext.credentialStore.getUserName(account);
                        String password = appContext.credentialStore.getPassword(account);
                        // After a sign-out the stored name and password were set to null, and they
                        // are passed here as the store returns them.
                        appContext.forumManager.signIn(username, password);
                    }
                    appContext.forumManager.loadUser(moduleId);
                }
                return true;
            } catch (Exception ex) {
                com.wellaren.util.ExceptionLogger.log(ex);
                return false;
            }
        }

        @Override
        protected final void onPreExecute() {
            // getView() can be null if the view is already gone; the resulting exception is logged
            // and the bar is simply not shown.
            try {
                ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                com.wellaren.util.ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The task can finish after the fragment is detached, when getString and getActivity
            // in the card code would fail, so all UI work is skipped in that case.
            if (isAdded()) {
                // Account Card
                AccountCard card = new AccountCard(appContext);
                // init() builds the header and rows from the account as it is now, so the card
                // shows the state after this load, not the state when the task started.
                card.init();
                // The first run installs the card with setCard. Later runs from refresh or an
                // activity result pass the new card to replaceCard on the existing view.
                if (accountCard.getCard() == null)
                    accountCard.setCard(card);
                else
                    accountCard.replaceCard(card);
                accountCard.setVisibility(View.VISIBLE);

                // Forum Card
                ForumBrowseCard card2 = new ForumBrowseCard(appContext);
                // Same as the account card: setCard on the first run, replaceCard afterwards.
                card2.init();
                if (forumCard.getCard() == null)
                    forumCard.setCard(card2);
                else
                    forumCard.replaceCard(card2);
                forumCard.setVisibility(View.VISIBLE);

                // The progress bar fades out and is hidden by ProgressHideListener when the fade
                // ends; failures here only leave the bar on screen.
                try {
                    if (getView() != null) {
                        ProgressBar currentProgressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        fadeout.setAnimationListener(new ProgressHideListener(currentProgressBar));
                        currentProgressBar.startAnimation(fadeout);
                    }
                } catch (Exception ex) {
                    com.wellaren.util.ExceptionLogger.log(ex);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is offered only when the account allows guest search or is signed in, and
            // only inside MainActivity. In every other case the item is hidden, and the refresh
            // icon keeps whatever the menu resource gives it.
            if ((account.allowsGuestSearch() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);

                // Search View
                searchView = (SearchView) searchItem.getActionView();

                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));

                    // When the search service is missing, the view still works, but without the
                    // searchable settings of the host activity.
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }

                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    com.wellaren.util.ExceptionLogger.log(ex);
                }

                // Sets refresh and search icons
                int actionBarTextColor = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
                if (com.wellaren.util.ColorHelper.getContrastColor(actionBarTextColor) == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            com.wellaren.util.ExceptionLogger.log(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            // A tap while a load is still running is ignored, so loads never pile up from this
            // button.
            if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                loadTask = new LoadAccountTask();
                loadTask.execute();
            }
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads here; any other code is ignored. Unlike refresh, this
        // starts a new task without checking whether one is already running.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        // The view is collapsed after the search activity starts, and returning true marks the
        // submit as handled so SearchView adds no handling of its own.
        appContext.startActivity(intent);

        searchItem.collapseActionView();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // False lets SearchView handle typing as usual; nothing happens here until submit.
        return false;
    }

    /**
     * Rows follow the sign-in state. Signed out, it shows Sign In, plus Sign Up when enabled in
     * config. Signed in, it shows Messages and Conversations if supported, then Profile and Sign
     * Out. For example, a signed-in account that supports messages but not conversations gets
     * Messages, Profile and Sign Out.
     */
    public final class AccountCard extends CardWithList {

        private List<ListObject> items;

        public AccountCard(Context context) {
            super(context);
        }

        /**
         * Create a CardHeader
         */
        @Override
        protected CardHeader initCardHeader() {
            AccountCardHeader accountCardHeader = new AccountCardHeader(mContext);
            // The user name is used only when signed in and non-empty; otherwise the header keeps
            // the generic title and a null iconUrl, which makes it show the default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                accountCardHeader.mTitle = account.user.userName;
                accountCardHeader.iconUrl = account.user.avatarUrl;
            } else
                accountCardHeader.mTitle = getString(R.string.account);
            return accountCardHeader;
        }

        @Override
        protected void initCard() {
            // No placeholder view is set up for this card when its list is empty.
            setUseEmptyView(false);
        }

        @Override
        protected List<ListObject> initChildren() {
            items = new ArrayList<ListObject>();

            // Sign In
            if (!account.isSignedIn()) {
                AccountItem signinItem = new AccountItem(this);
                signinItem.label = getString(R.string.sign_in);
                signinItem.type = "SIGNIN";
                signinItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signinItem);
            }

            // Sign Up
            if (!account.isSignedIn() && (account.config != null && account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1"))) {
                AccountItem signupItem = new AccountItem(this);
                signupItem.label = getString(R.string.sign_up);
                signupItem.type = "SIGNUP";
                signupItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signupItem);
            }

            // Messages
            if (account.isSignedIn() && account.supportsMessages()) {
                AccountItem messageItem = new AccountItem(this);
                messageItem.label = getString(R.string.messages);
                messageItem.type = "MESSAGE";
                messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }

            // Conversations
            if (account.isSignedIn() && account.supportsConversations()) {
                AccountItem conversationItem = new AccountItem(this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.type = "CONVERSATION";
                conversationItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }

            // Profile
            if (account.isSignedIn()) {
                AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.type = "PROFILE";
                profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }

            // Sign Out
            if (account.isSignedIn()) {
                AccountItem signoutItem = new AccountItem(this);
                signoutItem.label = getString(R.string.sign_out);
                signoutItem.type = "SIGNOUT";
                signoutItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signoutItem);
            }

            return items;
        }

        @Override
        public int getChildLayoutId() {
            // The same "DARK" rule as the fragment layout, so the rows match the card's theme.
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_account_cardwithlist_item_dark;
            else
                return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public View setupChildView(ListObject child, View view) {
            TextView mLabel = (TextView) view.findViewById(R.id.row_label);
            TextView mValue = (TextView) view.findViewById(R.id.row_value);
            ImageView mIcon = (ImageView) view.findViewById(R.id.icon);
            AccountItem item = (AccountItem) child;
            mLabel.setText(item.label);
            // initChildren never sets value, so it is null here, and a TextView shows null as
            // empty text.
            mValue.setText(item.value);
            mIcon.setImageResource(item.iconRes);
            // Tints each icon blue at alpha 200 of 255, about 78% opaque.
            mIcon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        /**
         * Builds the header from the title and iconUrl that initCardHeader set. An empty iconUrl
         * gives a bundled default avatar picked by theme; otherwise the image is loaded from the
         * URL through Fresco. setOldController lets Fresco reuse the view's existing controller,
         * and auto-play is off, so an animated avatar stays still.
         */
        public final class AccountCardHeader extends CardHeader {

            public String iconUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
                if (view != null) {
                    //Iconka 
                    final SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (headerIcon != null)
                        try {
                            // With these braces, the first else belongs to the theme check and the
                            // second to the empty-URL check.
                            if (TextUtils.isEmpty(iconUrl))
                                if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                    headerIcon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(headerIcon.getController()).build());
                                } else {
                                    headerIcon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(headerIcon.getController()).build());
                                }
                            else {
                                // Uri.parse does not check the URL; a bad value fails inside
                                // Fresco's loading, or throws here and is logged, and either way
                                // the title is still set below.
                                headerIcon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setAutoPlayAnimations(false).setOldController(headerIcon.getController()).build());
                            }
                        } catch (Exception ex) {
                            com.wellaren.util.ExceptionLogger.log(ex);
                        }
                    // detail
                    TextView tHeader = (TextView) view.findViewById(R.id.card_header_title);
                    if (tHeader != null) {
                        tHeader.setText(mTitle);
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                            tHeader.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        else
                            tHeader.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        /**
         * Holds one row's text and icon; the type string picks what a click does. type must be set
         * before a click, since equals is called on it. An unknown type does nothing.
         */
        public final class AccountItem extends DefaultListObject {

            public String label;
            public String value;
            public String type;
            public int iconRes;

            public AccountItem(Card parentCard) {
                super(parentCard);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject card) {
                        AccountItem item = (AccountItem) card;
                        if (item.type.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.type.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.type.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.type.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.type.equals("PROFILE")) {
                            // Checked again at click time because the row was built earlier and
                            // the state may have changed since.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (item.type.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started from the host activity with request
                            // codes 3 and 7, so their results are delivered to the activity's
                            // onActivityResult.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (item.type.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (item.type.equals("SIGNOUT")) {
                            // Asks for confirmation first; "no" has a null listener and only
                            // closes the dialog. "Yes" clears the in-memory user and both stored
                            // credentials on the UI thread, so the next load will not sign in
                            // again with them.
                            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    account.user = null;
                                    appContext.credentialStore.setUserName(account, null);
                                    appContext.credentialStore.setPassword(account, null);
                                    // The sign-out runs in the background while onSignOut is
                                    // called right away without waiting for it; the cast needs
                                    // MainActivity as the host.
                                    new SignOutTask().execute();
                                    ((MainActivity) getActivity()).onSignOut();
                                }
                            }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * The People row needs a loaded config, people not disabled, and either guestPeopleEnabled
     * equal to "1" or a signed-in account. The Statistics row is always added, so this card has
     * one or two rows.
     */
    public final class ForumBrowseCard extends CardWithList {

        private List<ListObject> items;

        public ForumBrowseCard(Context context) {
            super(context);
        }

        /**
         * Create a CardHeader
         */
        @Override
        protected CardHeader initCardHeader() {
            ForumBrowseCardHeader forumCardHeader = new ForumBrowseCardHeader(mContext);
            forumCardHeader.mTitle = getString(R.string.forum);
            return forumCardHeader;
        }

        @Override
        protected void initCard() {
            setUseEmptyView(false);
        }

        @Override
        protected List<ListObject> initChildren() {
            items = new ArrayList<ListObject>();

            // People
            if (account.config != null && !account.isPeopleDisabled() && ((account.config.guestPeopleEnabled != null && account.config.guestPeopleEnabled.equals("1")) || account.isSignedIn())) {
                ForumBrowseItem userGalleryItem = new ForumBrowseItem(this);
                userGalleryItem.label = getString(R.string.people);
                userGalleryItem.type = "PEOPLE";
                userGalleryItem.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(userGalleryItem);
            }

            // Statistics
            ForumBrowseItem statsItem = new ForumBrowseItem(this);
            statsItem.label = getString(R.string.statistics);
            statsItem.type = "STATISTICS";
            statsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(statsItem);

            return items;
        }

        @Override
        public int getChildLayoutId() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_account_cardwithlist_item_dark;
            else
                return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public View setupChildView(ListObject child, View view) {
            TextView mLabel = (TextView) view.findViewById(R.id.row_label);
            TextView mValue = (TextView) view.findViewById(R.id.row_value);
            ImageView mIcon = (ImageView) view.findViewById(R.id.icon);
            ForumBrowseItem item = (ForumBrowseItem) child;
            mLabel.setText(item.label);
            mValue.setText(item.value);
            mIcon.setImageResource(item.iconRes);
            mIcon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        public final class ForumBrowseCardHeader extends CardHeader {

            /**
             * initCardHeader sets only the title, so this stays null and setupInnerViewElements
             * hides the icon.
             */
            public String iconUrl;

            public ForumBrowseCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
                if (view != null) {
                    //Iconka 
                    final SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (headerIcon != null) {
                        if (TextUtils.isEmpty(iconUrl))
                            headerIcon.setVisibility(View.GONE);
                        else
                            try {
                                headerIcon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setAutoPlayAnimations(false).setOldController(headerIcon.getController()).build());
                            } catch (Exception ex) {
                                com.wellaren.util.ExceptionLogger.log(ex);
                            }
                    }
                    // detail
                    TextView tHeader = (TextView) view.findViewById(R.id.card_header_title);
                    if (tHeader != null) {
                        tHeader.setText(mTitle);
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                            tHeader.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        else
                            tHeader.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        /**
         * Same row holder as AccountItem; a click handles only STATISTICS and PEOPLE, and any
         * other type does nothing.
         */
        public final class ForumBrowseItem extends DefaultListObject {

            public String label;
            public String value;
            public String type;
            public int iconRes;

            public ForumBrowseItem(Card parentCard) {
                super(parentCard);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ListObject card) {
                        ForumBrowseItem item = (ForumBrowseItem) card;
                        if (item.type.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (item.type.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Signs out on the server and then drops the cached login and cookies. It runs after the
     * dialog has already cleared the user and the stored credentials.
     */
    private final class SignOutTask extends BackgroundTask {
        private boolean result;

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground() {
            // signOut's return value goes into the field; doInBackground returns null, so
            // onPostExecute receives null.
            result = appContext.forumManager.signOut(moduleId);
            // Both caches are cleared whatever signOut returned, so the next forumManager call
            // does not reuse the old session.
            appContext.forumManager.cachedLogin = null;
            appContext.forumManager.cachedCookies = null;
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                com.wellaren.util.ExceptionLogger.log(ex);
            }
        }
    }

    /**
     * A view animation changes only how the bar is drawn, so without setting GONE when the fade
     * ends, the bar would show again at full opacity.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar currentProgressBar) {
            progressBar = currentProgressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
