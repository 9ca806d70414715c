/*
 * Shows a forum account's statistics as a card list, loading them off the UI thread and switching
 * between the card and an empty message. onActivityCreated reads the module id from the arguments,
 * looks up the account, hides both the card and the empty view, then starts LoadStatisticsTask;
 * the refresh menu item and a result with request code 111 start it again. The task loads the
 * account config if it is absent, fetches the statistics, turns each non-null count into a
 * labelled row, and hands the rows to StatisticsCard, which renders one list item per row under a
 * titled header. Layouts and title colours follow the configured primary background: "DARK" picks
 * the dark variants, and any other value picks the light ones.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ResultWrapper;
import com.wellaren.model.ForumStatRow;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorHelper;
import com.wellaren.util.ExceptionLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sport.live.tvpro.R;

import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * The most recently started load; refresh checks its status so a menu tap does not start a
     * second load while one is still running, but onActivityResult replaces it without that check.
     */
    private LoadStatisticsTask loadTask;

    /**
     * Set in onCreate; onCreateView and both cards read its config, so it must be set before they
     * run.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument and passed to the forum manager for both the config
     * load and the statistics load.
     */
    protected long moduleId;
    /**
     * Looked up once in onActivityCreated; the background task checks its config to decide whether
     * a config load must come first.
     */
    private ForumAccount forumModule;
    /**
     * Hidden until a load yields at least one row.
     */
    private CardViewNative statisticsCard;
    /**
     * Shown when a load fails or yields no rows.
     */
    private TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls, so
        // the refresh item would never appear.
        setHasOptionsMenu(true);
        // Assumes the application object is an ApplicationContext; any other type makes this cast
        // throw.
        appContext = ((ApplicationContext) getActivity().getApplicationContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // PrimaryBgColor must be non-null; the comparison is exact and case-sensitive, so "dark"
        // selects the light layout.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs an arguments bundle; if the key is missing, getLong returns 0 and
        // that becomes the module id.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumModule = appContext.forumManager.getAccount(moduleId);
        // Views are found through the activity rather than getView(), so these ids must not be
        // used by another view earlier in the activity's hierarchy.
        statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both start hidden so neither shows during the first load; onPostExecute then shows
        // exactly one of them.
        statisticsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity()
                .findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        loadTask = new LoadStatisticsTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try
        {
            MenuItem item = menu.findItem(R.id.menu_refresh);
            // The icon colour contrasts with the action bar: a white contrast colour gives the
            // white icon, anything else the black one. An unparseable colour string makes
            // parseColor throw; that is logged and the menu resource's own icon stays.
            if (ColorHelper.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE)
                item.setIcon(R.drawable.ic_refresh_white_24dp);
            else
                item.setIcon(R.drawable.ic_refresh_black_24dp);
        } catch (Exception ex)
        {
            ExceptionLogger.log(ex);

        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                // Taps while a load is running are ignored; the method then falls through to the
                // superclass result instead of returning true.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED)
                {
                    loadTask = new LoadStatisticsTask();
                    loadTask.execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 111 reloads, whatever the result code, even if a load is
        // already running; the older task reference is simply overwritten.
        if (requestCode == 111)
        {
            loadTask = new LoadStatisticsTask();
            loadTask.execute();
        }
    }

    /**
     * Shows the progress bar before the fetch, fetches on the background thread, then builds rows
     * and updates the views on completion.
     */
    private final class LoadStatisticsTask extends BackgroundTask {
        @Override
        protected final void onPreExecute() {
            // Any failure to find or show the progress bar is logged and the load still proceeds.
            try
            {
                ((ProgressBar) getView().findViewById(
                        R.id.progress)).setVisibility(View.VISIBLE);
            }
            catch (Exception ex)
            {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadStatistics();
        }

        /**
         * Returns null when anything throws, including the config load; onPostExecute handles null
         * like a failed result but shows no toast.
         */
        private ResultWrapper<ForumStatistics> loadStatistics()
        {
            ResultWrapper<ForumStatistics> result = null;
            try
            {
                // The config is loaded only when absent, so a refresh with a config already
                // present goes straight to the statistics request.
                if (forumModule.config == null)
                {
                    appContext.forumManager.loadConfig(moduleId);
                }

                result = appContext.forumManager.getStatistics(moduleId);
            }
            catch (Exception ex)
            {
                ExceptionLogger.log(ex);
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // doInBackground only ever returns a ResultWrapper or null, so this cast holds.
            ResultWrapper<ForumStatistics> resultWrapper = (ResultWrapper<ForumStatistics>) result;
            // The load can finish after the fragment has detached; returning here avoids getString
            // and view updates that need an attached fragment.
            if (isAdded() == false)
                return;
            if (resultWrapper != null && resultWrapper.success && resultWrapper.data != null) {
                // Uses the default locale's grouping; for example 1234567 formats as "1,234,567"
                // in an English locale.
                DecimalFormat myFormatter = new DecimalFormat();
                List<ForumStatRow> statistics = new ArrayList<ForumStatRow>();
                // A null count produces no row, so the list keeps this fixed order with gaps:
                // threads, posts, members, active members, online, guests.
                if (resultWrapper.data.totalThreads != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.total_threads);
                    row.value = myFormatter.format(resultWrapper.data.totalThreads);
                    statistics.add(row);
                }
                if (resultWrapper.data.totalPosts != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.total_posts);
                    row.value = myFormatter.format(resultWrapper.data.totalPosts);
                    statistics.add(row);
                }
                if (resultWrapper.data.totalMembers != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.total_members);
                    row.value = myFormatter.format(resultWrapper.data.totalMembers);
                    statistics.add(row);
                }
                if (resultWrapper.data.activeMembers != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.active_members);
                    row.value = myFormatter.format(resultWrapper.data.activeMembers);
                    statistics.add(row);
                }
                if (resultWrapper.data.totalOnline != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.total_online);
                    row.value = myFormatter.format(resultWrapper.data.totalOnline);
                    statistics.add(row);
                }
                if (resultWrapper.data.guestOnline != null) {
                    ForumStatRow row = new ForumStatRow();
                    row.label = getString(R.string.guest_online);
                    row.value = myFormatter.format(resultWrapper.data.guestOnline);
                    statistics.add(row);
                }
                // Data whose counts are all null leaves the list empty and falls through to the
                // same empty view as a failure.
                if (statistics.size() > 0) {
                    StatisticsCard card2 = new StatisticsCard(appContext);
                    card2.rows = statistics;
                    card2.init();
                    // The first load sets the card; later loads replace it so the existing view is
                    // rebuilt with the new rows.
                    if (statisticsCard.getCard() == null)
                        statisticsCard.setCard(card2);
                    else
                        statisticsCard.replaceCard(card2);
                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A toast appears only when the failure carries a non-empty message; a null result
                // just shows the empty view.
                if (resultWrapper != null && resultWrapper.message != null && resultWrapper.message.length() > 0) {
                    String message = resultWrapper.message;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                            .show();
                }
            }

            // The progress bar is faded on every outcome; the null check covers a view destroyed
            // before the load finished.
            try {
                // fade out the progress bar, then hide it
                if (getView() != null) {
                    ProgressBar progress = (ProgressBar) getView().findViewById(
                            R.id.progress);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.fade_out_fast);
                    // The listener sets the bar GONE when the fade ends, so it stops taking layout
                    // space.
                    anim.setAnimationListener(new HideOnEndListener(progress));
                    progress.startAnimation(anim);
                }
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        /**
         * Cancellation does nothing, so the progress bar keeps whatever state it had.
         */
        @Override
        protected final void onCancelled() {

        }
    }

    /**
     * Builds the card from rows. rows must be assigned before the card builds its list, because
     * initChildren() iterates it.
     */
    public final class StatisticsCard extends CardWithList {
        /**
         * Each entry becomes one list item, in the same order.
         */
        List<ForumStatRow> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final List<ListObject> initChildren() {
            List<ListObject> items = new ArrayList<ListObject>();
            // Every row gets the same grey list icon; only label and value differ.
            for (ForumStatRow row : rows) {
                StatRowCard card = new StatRowCard(this);
                card.label = row.label;
                card.value = row.value;
                card.iconRes = R.drawable.ic_view_list_grey600_18dp;
                items.add(card);
            }
            return items;
        }

        @Override
        protected final it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
            // iconUrl is never set here, so setupInnerViewElements hides the header icon.
            HeaderCard header = new HeaderCard(mContext);
            header.mTitle = getString(R.string.statistics);
            return header;
        }

        /**
         * Holds the strings setupChildView shows; a tap toasts the full value, which the list may
         * show truncated.
         */
        public final class StatRowCard extends DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            public StatRowCard(it.gmariotti.cardslib.library.internal.Card parentCard) {
                super(parentCard);

                this.setOnItemClickListener(new OnItemClickListener() {

                    public final void onItemClick(ListObject item) {
                        StatRowCard selectedCard = (StatRowCard) item;
                        Toast.makeText(appContext, selectedCard.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Binds the header layout: an optional remote icon and a title coloured by theme.
         */
        public final class HeaderCard extends it.gmariotti.cardslib.library.internal.CardHeader {

            public String iconUrl;

            public HeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (headerIcon != null) {
                        // A null or empty iconUrl hides the icon instead of issuing an image
                        // request.
                        if (TextUtils.isEmpty(iconUrl)) {
                            headerIcon.setVisibility(View.GONE);
                        } else {
                            try {
                                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                                builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
                                builder.setAutoPlayAnimations(false);
                                // Passing the old controller lets Fresco reuse it when the header
                                // view is rebound.
                                builder.setOldController(headerIcon.getController());
                                headerIcon.setController(builder.build());
                            } catch (Exception ex) {
                                ExceptionLogger.log(ex);
                            }
                        }
                    }

                    TextView headerTitle = (TextView) view
                            .findViewById(R.id.card_header_title);
                    if (headerTitle != null) {
                        headerTitle.setText(mTitle);
                        // Uses the same "DARK" check as the layouts so the title colour matches
                        // the chosen layout.
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }

                }
            }
        }

        @Override
        public final int getChildLayoutId() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        @Override
        public final View setupChildView(ListObject child, View view) {

            // These view IDs must exist in both item layouts returned by getChildLayoutId(), or setText fails on
            // null.
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            StatRowCard card = (StatRowCard) child;
            label.setText(card.label);
            // Values longer than 20 characters become the first 19 plus "...", e.g. a 25-character
            // value shows as 22 characters; a value of exactly 20 shows whole. card.value must be
            // non-null.
            if (card.value.length() > 20)
                value.setText(card.value.substring(0, 19) + "...");
            else
                value.setText(card.value);
            icon.setImageResource(card.iconRes);
            // A fixed semi-transparent tint (alpha 200) is applied in both themes.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        protected final void initCard() {
            // The card's own empty view is turned off; the fragment only builds a card when there
            // is at least one row and uses emptyView otherwise.
            setUseEmptyView(false);
        }
    }

    /**
     * Hides the progress bar once its fade-out animation ends.
     */
    final class HideOnEndListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideOnEndListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Only the end of the animation matters; the start and repeat callbacks do nothing.
         */
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        public final void onAnimationRepeat(Animation animation) {

        }

        public final void onAnimationStart(Animation animation) {

        }

    }
}
