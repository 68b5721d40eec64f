/*
 * Card offering Poll, Discussion and Q&A items plus a bottom section; each tap goes to a
 * MenuSelectionListener together with the current state. Construction inflates one of two layouts
 * based on the linked-content count, binds labels and colours from AppConfig, posts
 * refreshRunnable on a Handler and shows a loading state. showState is the update entry point: it
 * re-applies which items are enabled on every call. Only when the state pair changes does it
 * animate the title, the status dot colour and the more button. Enabling and disabling animate
 * colours and skip items already in the wanted state.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.Locale;
import au.com.welvavan.evie.Models.interactive.SessionState;

/**
 * Displays the Polling, Discussion and Q&A items of an interactive session.
 */
public class InteractiveSessionCard extends LinearLayout {
    /**
     * Null until setClickActions is called; taps are dropped while it is null.
     */
    private MenuSelectionListener clickActions;
    LinearLayout itemContainer;

    ConstraintLayout pollItem;
    private ImageView pollIcon;
    private TextView pollLabel;
    private int pollColor;

    ConstraintLayout discussionItem;
    private ImageView discussionIcon;
    private TextView discussionLabel;
    private int discussionColor;

    ConstraintLayout qandaItem;
    private ImageView qandaIcon;
    private TextView qandaLabel;
    private int qandaColor;

    private int inactiveColor;


    private TextView titleView;

    private View sessionStatus;

    private ImageView moreButton;

    private RelativeLayout bottomSection;

    private RelativeLayout pollContainer;

    /**
     * -1 differs from the -100 that initViews shows, so the first showState is never skipped. The
     * first status colour animation also starts from this value.
     */
    private int currentState = -1;
    private int currentSubState = -1;

    /**
     * Created in initViews with no Looper argument, so it posts to the constructing thread's
     * Looper.
     */
    Handler handler;
    /**
     * Built in the constructor before initViews, because initViews posts it to the handler.
     */
    Runnable refreshRunnable;
    /**
     * Stays 0 unless loadPollInterval reads a configured value between 1000 and 10000 ms.
     */
    int pollIntervalMillis;
    /**
     * Read by applyStateEnabled for states 1 and 2; while false, the Discussion and Q&A items stay
     * disabled.
     */
    boolean discussionEnabled = false;
    boolean qandaEnabled = false;
    /**
     * Shown in the title built for state 2; null or empty falls back to app string 105.
     */
    String pollQuestion;

    public InteractiveSessionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshRunnable = new SessionSyncTask(this);
        initViews();
    }

    private void initViews() {
        AppLog.logMessage("Creating Interactive Sessions Card");

        // preview value used in the layout editor
        int linkedContent = 3;
        if (!isInEditMode()) {
            // Outside edit mode the count comes from the visible child module query, and the poll
            // interval is loaded once here.
            linkedContent = ModuleQueries.getVisibleChildModules(getContext(), 320, 1, 321).size();
            loadPollInterval();
        }
        // Zero or fewer linked modules select the vertical card layout; any positive count selects
        // the standard one.
        boolean shouldDisplayHorizontalLayout = linkedContent <= 0;
        int layoutResource = shouldDisplayHorizontalLayout ?
                R.layout.standalone_is_session_card_vertical : R.layout.standalone_is_session_card;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the layout is attached to the card and inflate returns the card, so
        // every lookup below searches the card's children.
        View view = inflater.inflate(layoutResource, this);

        itemContainer = view.findViewById(R.id.item_container);

        pollContainer = view.findViewById(R.id.poll_container);

        pollItem = view.findViewById(R.id.item1);
        pollIcon = view.findViewById(R.id.imageView);
        pollLabel = view.findViewById(R.id.text_polling);

        discussionItem = view.findViewById(R.id.item2);
        discussionIcon = view.findViewById(R.id.imageView1);
        discussionLabel = view.findViewById(R.id.text_discussion);

        qandaItem = view.findViewById(R.id.item3);
        qandaIcon = view.findViewById(R.id.imageView2);
        qandaLabel = view.findViewById(R.id.text_qanda);


        titleView = view.findViewById(R.id.title);
        sessionStatus = view.findViewById(R.id.session_status);
        moreButton = view.findViewById(R.id.more);
        bottomSection = view.findViewById(R.id.bottom_section);

        AppConfig appConfig = AppConfig.getInstance(getContext());
        // The card title id differs between the two layouts, so it must follow the same flag as
        // the layout choice or the lookup returns null.
        TextView cardTitle = view.findViewById(shouldDisplayHorizontalLayout ? R.id.interact_card_title_vertical : R.id.interact_card_title);
        cardTitle.setText(appConfig.getAppString(AppLog.code469));

        pollLabel.setText(appConfig.getAppString(97));
        discussionLabel.setText(appConfig.getAppString(96));
        qandaLabel.setText(appConfig.getAppString(95));

        // Built-in colours, kept in edit mode and whenever a configured override is empty or fails
        // to parse.
        pollColor = Color.parseColor("#00ACCD");
        discussionColor = Color.parseColor("#0072BC");
        qandaColor = Color.parseColor("#7D55C7");
        inactiveColor = Color.parseColor("#464952");

        // The handlers read clickActions at tap time, so the listener may be set after
        // construction.
        pollItem.setOnClickListener(this::onPollClicked);
        discussionItem.setOnClickListener(this::onDiscussionClicked);
        qandaItem.setOnClickListener(this::onQandaClicked);
        bottomSection.setOnClickListener(this::onBottomSectionClicked);

        if (!isInEditMode()) {
            // Optional colour overrides from the configuration
            String pollColorString = appConfig.getStringValue(2, 1, 3016);
            String discussionColorString = appConfig.getStringValue(2, 1, 3017);
            String qandaColorString = appConfig.getStringValue(2, 1, 3018);
            if (!TextUtils.isEmpty(pollColorString)) {
                try {
                    pollColor = Color.parseColor(pollColorString);
                } catch (Exception ignore) {

                }
            }
            if (!TextUtils.isEmpty(discussionColorString)) {
                try {
                    discussionColor = Color.parseColor(discussionColorString);
                } catch (Exception ignore) {

                }
            }
            if (!TextUtils.isEmpty(qandaColorString)) {
                try {
                    qandaColor = Color.parseColor(qandaColorString);
                } catch (Exception ignore) {

                }
            }

            // Registered only outside edit mode, and given the same linked-content count that
            // chose the layout.
            itemContainer.getViewTreeObserver().addOnPreDrawListener(new SessionCardPreDrawListener(this, linkedContent));
        }

        handler = new Handler();
        // Posting queues the first sync to run after the constructor returns, not inline.
        handler.post(refreshRunnable);

        // -100 reaches the default branches: every item and the bottom section are disabled, the
        // title reads "Loading..." and the more icon is hidden.
        showState(-100, -1);
    }

    /**
     * Forwards a Poll item click to the listener with the current state.
     */
    private void onPollClicked(View view) {
        if (clickActions != null) {
            clickActions.onFirstOptionPicked(currentState);
        }
    }

    /**
     * Forwards a Discussion item click to the listener with the current state.
     */
    private void onDiscussionClicked(View view) {
        if (clickActions != null) {
            clickActions.onSecondOptionPicked(currentState);
        }
    }

    /**
     * Forwards a Q&A item click to the listener with the current state.
     */
    private void onQandaClicked(View view) {
        if (clickActions != null) {
            clickActions.onThirdOptionPicked(currentState);
        }
    }

    /**
     * Forwards bottom section taps as the fourth option. A disabled section gets no taps, so this
     * fires only in state 2, state 3, and state 1 when discussion or Q&A is enabled.
     */
    private void onBottomSectionClicked(View view) {
        if (clickActions != null) {
            clickActions.onFourthOptionPicked(currentState);
        }
    }

    /**
     * Stops this card from updating.
     */
    public void stopRefresh() {
        // Removes only queued posts of refreshRunnable; a run already executing is not
        // interrupted.
        AppLog.logMessage("Removing Callback");
        handler.removeCallbacks(refreshRunnable);
    }

    public void setClickActions(MenuSelectionListener clickActions) {
        this.clickActions = clickActions;
    }

    /**
     * The configured value is in seconds. "2.5" gives 2500 ms and is kept, while "0.5" (500) and
     * "12" (12000) are rejected. A null or non-numeric value throws and is ignored. The
     * float-to-int cast truncates, so "1.0005" gives 1000.
     */
    private void loadPollInterval() {
        try {
            float pollIntervalSeconds = Float.parseFloat(AppConfig.getInstance(getContext()).getStringValue(2, 1, 3005));
            int pollIntervalMillis = (int) (pollIntervalSeconds * 1000);
            if (pollIntervalMillis >= 1000 && pollIntervalMillis <= 10000) {
                this.pollIntervalMillis = pollIntervalMillis;
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * State table: 0, 4 and unknown values disable everything. 3 enables only Poll and the bottom
     * section. 2 enables Poll and the bottom section, with Discussion and Q&A following their
     * flags. 1 disables Poll, lets the flags set Discussion and Q&A, and enables the bottom
     * section only if either flag is true.
     */
    private void applyStateEnabled(int state) {
        switch (state) {
            case 0:
                disableItem(0);
                disableItem(1);
                disableItem(2);
                bottomSection.setEnabled(false);
                break;
            case 4:
                disableItem(0);
                disableItem(1);
                disableItem(2);
                bottomSection.setEnabled(false);
                break;
            case 3:
                enableItem(0);
                disableItem(1);
                disableItem(2);
                bottomSection.setEnabled(true);
                break;
            case 2:
                enableItem(0);
                if (discussionEnabled) {
                    enableItem(1);
                } else {
                    disableItem(1);
                }
                if (qandaEnabled) {
                    enableItem(2);
                } else {
                    disableItem(2);
                }

                bottomSection.setEnabled(true);
                break;
            case 1:
                disableItem(0);
                if (discussionEnabled) {
                    enableItem(1);
                } else {
                    disableItem(1);
                }
                if (qandaEnabled) {
                    enableItem(2);
                } else {
                    disableItem(2);
                }

                bottomSection.setEnabled(discussionEnabled || qandaEnabled);
                break;
            default:
                disableItem(0);
                disableItem(1);
                disableItem(2);

                bottomSection.setEnabled(false);
        }
    }

    public void startRefresh(boolean firstTime) {
        if (firstTime) {
            handler.post(refreshRunnable);
        }
    }

    /**
     * Updates the view depending on the current state
     */
    void showState(final int state, final int subState) {
        // Runs before the unchanged-state check, so a change to discussionEnabled or qandaEnabled
        // takes effect on the next call even when the state is the same.
        applyStateEnabled(state);
        // When state and subState are both unchanged, the title, colour and more button are left
        // alone, so their animations do not restart.
        if (state == currentState && subState == currentSubState) {
            return;
        }

        String newTitle = "";
        boolean hasMoreIcon = false;
        switch (state) {
            case 0:
                newTitle = AppConfig.getInstance(getContext()).getAppString(103);
                break;
            case 1:
                newTitle = AppConfig.getInstance(getContext()).getAppString(104);
                hasMoreIcon = true;
                break;
            case 3:
                newTitle = AppConfig.getInstance(getContext()).getAppString(106);
                hasMoreIcon = true;
                break;
            case 2:
                // State 2 replaces the title view itself: after a 150 ms fade, addPollQuestionView
                // swaps in a new TextView. newTitle therefore stays empty and the generic fade
                // below is skipped.
                titleView.animate().alpha(0).setDuration(150)
                        .withEndAction(this::addPollQuestionView)
                        .start();
                hasMoreIcon = true;
                break;
            case 4:
                newTitle = AppConfig.getInstance(getContext()).getAppString(107);
                break;
            default:
                newTitle = "Loading...";
        }

        if (state != 2) {
            final String finalTitle = newTitle;
            titleView.animate().alpha(0).setDuration(200).withEndAction(
                    () -> animateTitle(finalTitle)
            ).start();
        }
        // Selecting the TextView lets a marquee title scroll. For state 2 this still targets the
        // old view, because the replacement is created later and selects itself.
        titleView.setSelected(true);

        // Animates the status dot from the previous state's colour to the new one; the first call
        // starts from colorForStatus(-1).
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                SessionState.colorForStatus(currentState),
                SessionState.colorForStatus(state)
        );
        colorAnimator.setDuration(300);
        colorAnimator.addUpdateListener(this::updateStatusColor);
        colorAnimator.start();

        moreButton.setVisibility(hasMoreIcon ? VISIBLE : GONE);

        // Recorded last, so the next call's early-return check and colour animation start from
        // this state.
        currentState = state;
        currentSubState = subState;
    }

    /**
     * Removes whatever title view pollContainer currently holds, so repeated state 2 updates
     * replace the title instead of stacking new ones.
     */
    private void addPollQuestionView() {
        pollContainer.removeView(titleView);

        // The new view sits between the status dot and the more button. It marquees without limit
        // (-1) and starts transparent before a 150 ms fade-in.
        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, moreButton.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, sessionStatus.getId());
        if (AppUtils.isLollipopOrLater()) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF);
        }
        layoutParams.leftMargin = AppUtils.dpToPx(42, getContext());
        layoutParams.rightMargin = AppUtils.dpToPx(16, getContext());
        titleView.setLayoutParams(layoutParams);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setHorizontalFadingEdgeEnabled(true);
        titleView.setSingleLine();
        titleView.setTextColor(Color.parseColor("#919AA3"));
        titleView.setAlpha(0);

        pollContainer.addView(titleView);
        titleView.animate().alpha(1f).setDuration(150).start();
        titleView.setSelected(true);

        // E.g. pollQuestion "Lunch?" gives New Poll: "Lunch?"; a null or empty question uses app
        // string 105 instead.
        String newTitleText = TextUtils.isEmpty(pollQuestion) ? AppConfig.getInstance(getContext()).getAppString(105) :
                String.format(Locale.ENGLISH, "New Poll: \"%s\"", pollQuestion);
        titleView.setText(newTitleText);
    }

    /**
     * Runs as the end action of the 200 ms fade-out, so the text changes while invisible and then
     * fades back in over 200 ms after a 100 ms delay.
     */
    private void animateTitle(final String newTitle) {
        titleView.setText(newTitle);
        titleView.animate().alpha(1.0f).setDuration(200).setStartDelay(100).start();
    }

    /**
     * SRC_IN keeps the background's shape and paints it with the current animated ARGB colour.
     */
    private void updateStatusColor(ValueAnimator animator) {
        sessionStatus.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Item 0 is Poll, 1 is Discussion and 2 is Q&A; any other index falls back to Poll.
     */
    private void enableItem(int item) {
        final TextView label;
        final ImageView icon;
        final ConstraintLayout container;
        final int contentColor;

        switch (item) {
            case 1:
                icon = discussionIcon;
                label = discussionLabel;
                container = discussionItem;
                contentColor = discussionColor;
                break;
            case 2:
                icon = qandaIcon;
                label = qandaLabel;
                container = qandaItem;
                contentColor = qandaColor;
                break;
            case 0:
            default:
                icon = pollIcon;
                label = pollLabel;
                container = pollItem;
                contentColor = pollColor;
                break;
        }

        // An item that is already enabled returns early, so repeated applyStateEnabled calls do
        // not replay the animation.
        if (container.isEnabled()) {
            return;
        }

        // Animate background color
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, contentColor);
        colorAnimator.setDuration(300);
        colorAnimator.addUpdateListener((animator) -> tintItemBackground2(container, animator));
        colorAnimator.start();

        // Animate icon and label color
        ValueAnimator disabledColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), inactiveColor, Color.WHITE);
        disabledColorAnimator.setDuration(300);
        disabledColorAnimator.addUpdateListener((animator) -> tintItemContent2(icon, label, animator));
        disabledColorAnimator.start();

        label.animate().alpha(1f).setDuration(300).start();
        icon.animate().alpha(1f).setDuration(300).start();

        // The enabled flags change at once rather than when the animations end, so the guard above
        // sees the new state immediately.
        container.setEnabled(true);
        label.setEnabled(true);
        icon.setEnabled(true);
    }

    /**
     * Per-frame callback that recolours an item background with the animated value.
     */
    private static void tintItemBackground2(ConstraintLayout container, ValueAnimator animator) {
        container.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Per-frame callback that applies the animated colour to both the icon drawable and the label
     * text.
     */
    private static void tintItemContent2(ImageView icon, TextView label, ValueAnimator animator) {
        icon.getDrawable().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
        label.setTextColor((int) animator.getAnimatedValue());
    }

    /**
     * Mirror of enableItem with the same index mapping; an item that is already disabled returns
     * early.
     */
    private void disableItem(int item) {
        final TextView label;
        final ImageView icon;
        final ConstraintLayout container;
        final int contentColor;

        switch (item) {
            case 1:
                icon = discussionIcon;
                label = discussionLabel;
                container = discussionItem;
                contentColor = discussionColor;
                break;
            case 2:
                icon = qandaIcon;
                label = qandaLabel;
                container = qandaItem;
                contentColor = qandaColor;
                break;
            case 0:
            default:
                icon = pollIcon;
                label = pollLabel;
                container = pollItem;
                contentColor = pollColor;
                break;
        }

        if (!container.isEnabled()) {
            return;
        }

        // Animate background color
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), contentColor, Color.WHITE);
        colorAnimator.setDuration(300);
        colorAnimator.addUpdateListener((animator) -> tintItemBackground(container, animator));
        colorAnimator.start();

        // Animate disabled color
        ValueAnimator disabledColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, inactiveColor);
        disabledColorAnimator.setDuration(300);
        disabledColorAnimator.addUpdateListener((animator) -> tintItemContent(icon, label, animator));
        disabledColorAnimator.start();

        label.animate().alpha(0.3f).setDuration(300).start();
        icon.animate().alpha(0.3f).setDuration(300).start();

        container.setEnabled(false);
        label.setEnabled(false);
        icon.setEnabled(false);
    }

    /**
     * Same per-frame recolouring as tintItemBackground2, used by disableItem.
     */
    private static void tintItemBackground(ConstraintLayout container, ValueAnimator animator) {
        container.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Same per-frame recolouring as tintItemContent2, used by disableItem.
     */
    private static void tintItemContent(ImageView icon, TextView label, ValueAnimator animator) {
        icon.getDrawable().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
        label.setTextColor((int) animator.getAnimatedValue());
    }
}
