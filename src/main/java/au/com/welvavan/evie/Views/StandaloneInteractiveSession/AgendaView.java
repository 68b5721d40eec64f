/*
 * Builds a collapsible agenda card. It holds one `AgendaItem` per session of each visible agenda
 * day, plus a header that forwards clicks to an `AgendaItemRefresher`. `populateAgenda` queries
 * day modules and then their session modules, binding each item with the day's date string.
 * `animateExpansion` swaps the session card and misc buttons against the agenda list by animating
 * their heights, alphas and this view's margins. A `Handler` schedules a refresh task 30 s after
 * creation and again on each attach, and cancels it on detach.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.List;

public class AgendaView extends LinearLayout {

    /**
     * Looked up from the inflated layout; its pre-draw listener and parent check drive measuring
     * and repopulating.
     */
    AgendaItem firstItem;
    View horizontalLine;
    private ImageView expandIcon;
    private View agendaRoot;
    private View headerSection;
    private LinearLayout itemContainer;
    ScrollView scrollView;
    /**
     * Read by `animateExpansion` to pick expand or collapse; this class never assigns it directly,
     * leaving that to the end-action tasks.
     */
    boolean isExpanded = false;

    public boolean getIsExpanded() {
        return isExpanded;
    }
    /**
     * Only ever appended to in `populateAgenda`; clearing the container does not clear this list.
     */
    ArrayList<AgendaItem> agendaItems = new ArrayList<AgendaItem>();
    /**
     * Heights captured on the first expansion and restored on collapse; all three are 0 until that
     * first expansion.
     */
    private int savedCardHeight;
    private int savedButtonsHeight;
    private int savedScrollHeight;
    private boolean hasMeasured = false;
    /**
     * Defaults to false, in which case the scroll view's visibility, scale and the divider's alpha
     * are not animated.
     */
    boolean scrollAnimated = false;

    private AgendaItemRefresher clickActions;
    public void setClickActions(AgendaItemRefresher clickActions) {
        this.clickActions = clickActions;
    }
    private Runnable refreshRunnable;
    Handler handler;

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        agendaRoot = inflater.inflate(R.layout.standalone_is_agenda, this);
        scrollView = agendaRoot.findViewById(R.id.scroll_layout);
        itemContainer = (LinearLayout) agendaRoot.findViewById(R.id.agenda_item_container);
        firstItem = agendaRoot.findViewById(R.id.first_item);
        horizontalLine = (View) agendaRoot.findViewById(R.id.horizontal_line);
        expandIcon = (ImageView) agendaRoot.findViewById(R.id.expand_icon);
        headerSection = agendaRoot.findViewById(R.id.header_section);
        TextView title = agendaRoot.findViewById(R.id.agenda_card_title);
        // The card title comes from the app string keyed by `AppLog.code470`.
        title.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code470));

        // Skipped in the layout editor preview, where there is no real message loop or data to
        // refresh.
        if (!isInEditMode()) {
            firstItem.getViewTreeObserver().addOnPreDrawListener(new AgendaPreDrawListener(this));
            // Initialize the handler and the refresh runnable
            handler = new Handler();
            refreshRunnable = new AgendaRefreshTask(this);
            handler.postDelayed(refreshRunnable, 30000);
        }

    }



    /**
     * Direction depends on `isExpanded` at call time. Expanding shrinks `primaryContent` and
     * `miscButtons` to height 0 while fading them and grows the list to `expandedHeight`.
     * Collapsing restores the saved heights and alphas. The collapse relies on an earlier expand
     * having saved those heights.
     */
    public void animateExpansion(int expandedHeight, InteractiveSessionCard primaryContent, InteractiveSessionMiscButtons miscButtons) {
        if (!isExpanded) {
            // Measured only once, so later expansions do not overwrite the original sizes with
            // partly animated ones.
            if (!hasMeasured) {
                savedCardHeight = primaryContent.getHeight();
                savedButtonsHeight = miscButtons.getHeight();
                savedScrollHeight = scrollView.getHeight();
                hasMeasured = true;

            }




            ValueAnimator slideUp = ValueAnimator.ofInt(primaryContent.getHeight(), 0);
            slideUp.addUpdateListener(new SessionCardHeightAnimator(this, primaryContent));
            slideUp.setDuration(250);
            slideUp.start();
            // The fade runs 50 ms longer than the height animation, and `AgendaFlagOnTask` runs
            // only after it ends.
            primaryContent.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(new AgendaFlagOnTask(this))
                    .start();

            ValueAnimator slideUpSlow = ValueAnimator.ofInt(miscButtons.getHeight(), 0);
            slideUpSlow.addUpdateListener(new MiscButtonsHeightAnimator(this, miscButtons));
            slideUpSlow.setDuration(250);
            slideUpSlow.start();
            miscButtons.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .start();

            // Adjust the margins of this view
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

            // Set topMargin and bottomMargin
            layoutParams.topMargin = AppUtils.dpToPx(0, getContext());
            // Expanded margins are 0 dp top and 16 dp bottom; collapsing switches to -16 dp top
            // and 0 dp bottom.
            layoutParams.bottomMargin = AppUtils.dpToPx(16, getContext());

            // Set the modified layout parameters back on this view
            this.setLayoutParams(layoutParams);

            ValueAnimator slideDown = ValueAnimator.ofInt(scrollView.getHeight(), expandedHeight);
            slideDown.addUpdateListener(new AgendaListHeightAnimator(this));
            slideDown.setDuration(300);
            slideDown.start();

            if (scrollAnimated) {
                // Expand the scrollview
                scrollView.setVisibility(VISIBLE);

                scrollView.animate()
                        .scaleY(1f)
                        .setDuration(150)
                        .start();
                horizontalLine.animate()
                        .alpha(1f)
                        .setDuration(150)
                        .start();

            }

            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.contract));
        } else {
            // Collapse animation logic here
            ValueAnimator slideDown = ValueAnimator.ofInt(primaryContent.getHeight(), savedCardHeight);
            slideDown.addUpdateListener(new SessionCardHeightUpdater(this, primaryContent));
            slideDown.setDuration(300);
            slideDown.start();
            primaryContent.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setStartDelay(200)
                    .withEndAction(new AgendaFlagOffTask(this))
                    .start();

            // Update button height
            ValueAnimator slideDownSlow = ValueAnimator.ofInt(miscButtons.getHeight(), savedButtonsHeight);
            slideDownSlow.addUpdateListener(new MiscButtonsHeightUpdater(this, miscButtons));
            slideDownSlow.setDuration(250);
            slideDownSlow.start();
            miscButtons.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setStartDelay(200)
                    .start();

            // Adjust the margins of this view
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

            // Set topMargin and bottomMargin
            layoutParams.topMargin = AppUtils.dpToPx(-16, getContext());
            layoutParams.bottomMargin = AppUtils.dpToPx(0, getContext());

            // Set the modified layout parameters back on this view
            this.setLayoutParams(layoutParams);

            // Collapse the scrollview
            ValueAnimator slideUp = ValueAnimator.ofInt(scrollView.getHeight(), savedScrollHeight);
            slideUp.addUpdateListener(new AgendaHeightAnimator(this));
            slideUp.setDuration(300);
            slideUp.start();

            if (scrollAnimated) {
                // Hide the scrollview
                scrollView.animate()
                        .scaleY(0f)
                        .setDuration(150)
                        .withEndAction(new AgendaHideRunnable(this))
                        .start();

                horizontalLine.animate()
                        .alpha(0f)
                        .setDuration(150)
                        .start();

            }

            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expand));
        }
    }



    final void populateAgenda() {
        // get agenda child modules
        if (firstItem.getParent() != null) {
            itemContainer.removeAllViews();
        }
        // Arguments 320, 1 and 321 select the visible day modules; each day's sessions are then
        // read with child template 322.
        List<Module> agendaDaysModules = au.com.welvavan.evie.Models.modules.ModuleQueries.getVisibleChildModules(getContext(),
                320,
                1,
                321);
        // With no days the whole inflated layout is hidden and no header click handler is
        // attached.
        if (agendaDaysModules.size() == 0) {
            agendaRoot.setVisibility(GONE);
            return;
        }
        for (Module day: agendaDaysModules) {
            List<Module> agendaItemModules = au.com.welvavan.evie.Models.modules.ModuleQueries.getVisibleChildModules(getContext(),
                    day.getTemplateId(), day.getModuleId(), 322);
            // Value 2 of the day module is passed to `AgendaItem.bind` as its date, so it must be
            // in "yyyy-MM-dd" form for formatting and highlighting to work.
            String dayValue = AppConfig.getInstance(getContext()).getStringValue(day.getTemplateId(), day.getModuleId(), 2);
            for (int i=0; i<agendaItemModules.size(); i++) {
                // Create an instance of the view
                AgendaItem agendaItem = new AgendaItem(getContext());
                agendaItem.bind(agendaItemModules.get(i), dayValue);
                // Marks the first session of each day, so each day group starts with a flagged
                // item.
                if (i == 0) {
                    agendaItem.isFirstInGroup = true;
                }
                agendaItems.add(agendaItem);
                // Add the view to the container or layout
                itemContainer.addView(agendaItem);
            }
        }
        // Attached only after a successful populate.
        headerSection.setOnClickListener((view) -> { onHeaderClick(view); });
    }

    private void onHeaderClick(View view){
        // With no refresher set, header clicks do nothing.
        if (clickActions != null) {
            clickActions.refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null && refreshRunnable != null) {
            // Removing before posting leaves at most one pending refresh even if the view is
            // attached several times.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 30000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null && refreshRunnable != null) {
            // Cancelling here keeps the refresh task from running against a detached view.
            handler.removeCallbacks(refreshRunnable);
        }
        super.onDetachedFromWindow();
    }

}
