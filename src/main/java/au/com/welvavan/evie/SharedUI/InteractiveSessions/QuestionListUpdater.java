/*
 * Rebuilds the question list inside the activity's layout from the activity's comments list,
 * keeping list order. Row views are cached in the activity's discussionsById map, keyed by item
 * title, so each title is inflated once and reused on later runs. Only items marked dirty get
 * their text, avatar and upvote styling rewritten, and their dirty flag is then cleared. It
 * touches views, so it must run on the UI thread.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.Locale;
import au.com.welvavan.evie.Models.interactive.CommentViewHolder;

class QuestionListUpdater implements Runnable {

    final InteractiveSessionActivity activity;
    final boolean animate;

    QuestionListUpdater(InteractiveSessionActivity activity, boolean animate) {
        this.activity = activity;
        this.animate = animate;
    }

    @Override
    public void run() {
        // With no layout to draw into, the run is skipped and every dirty flag stays set for a
        // later run.
        if (activity.aaqQuestionsLayout == null)
            return;
        // Animates the removal and re-adding below as one transition, so reordered rows slide
        // rather than jump.
        if (animate)
            TransitionManager.beginDelayedTransition(activity.aaqQuestionsLayout, new androidx.transition.AutoTransition());

        // All rows are detached and re-added in current list order; this is how a re-sorted list
        // shows up, while cached rows keep their content.
        activity.aaqQuestionsLayout.removeAllViews();
        for (int i = 0; i < activity.comments.size(); i++) {
            SessionInfo w = activity.comments.get(i);
            // Items are matched to rows by title, so the title acts as the row's identity. The
            // first time a title is seen, a row is inflated, its sub-views are bound into a holder
            // and the holder is cached.
            if (!activity.discussionsById.containsKey(activity.comments.get(i).getTitle())) {
                View cv = activity.getLayoutInflater().inflate(
                        R.layout.interactive_session_aaq_list_item, activity.aaqQuestionsLayout, false);
                CommentViewHolder cvh = new CommentViewHolder();
                cvh.root = cv;
                cvh.titleView = (TextView) cv.findViewById(R.id.aaq_list_item_asker);
                cvh.subtitleView = (TextView) cv.findViewById(R.id.aaq_list_item_question);
                cvh.rightView = (TextView) cv.findViewById(R.id.aaq_list_item_upvote_count);
                cvh.iconView = (ImageView) cv.findViewById(R.id.aaq_list_item_profile_icon);
                cvh.badgeView = (ImageView) cv.findViewById(R.id.aaq_list_item_upvote_icon);
                cvh.container = (LinearLayout) cv.findViewById(R.id.aaq_list_item_upvote_layout);
                // Placeholder title, replaced by the item's name once the item is rebound as
                // dirty.
                cvh.titleView.setText(AppConfig.getInstance(activity.getApplicationContext()).getAppString(AppLog.code754) + ":");
                // The listener captures this item, so taps on the reused row keep toggling votes
                // by this item's title.
                cv.setOnClickListener(new QuestionClickListener(this, w));
                activity.discussionsById.put(activity.comments.get(i).getTitle(), cvh);
            }

            // Only changed items are rebound; a new row whose item is not dirty keeps its
            // placeholder text.
            if (activity.comments.get(i).isDirty()) {
                CommentViewHolder cvh = activity.discussionsById.get(activity.comments.get(i).getTitle());
                // Shows the name stored through setQuestion, which SessionDataCallback fills from
                // profile data, or a fallback string when none is set.
                cvh.titleView.setText(w.getQuestion() != null ? w.getQuestion() : AppConfig.getInstance(activity).getAppString(AppLog.code535));
                cvh.subtitleView.setText(w.getNote());
                // The count on the right is the item's sort position.
                cvh.rightView.setText(String.valueOf(w.getSortPosition()));
                // The avatar is loaded only when an image key is present. Picasso shows the
                // default profile icon while loading and crops the result to a circle.
                if (w.getAnswer() != null && !TextUtils.isEmpty(w.getAnswer())) {
                    Picasso.get()
                            .load(String.format(Locale.ENGLISH, ApiUrls.delegatesUrl + "t_%s", au.com.welvavan.evie.Models.AppUtils.getProjectId(activity.getApplication()), w.getAnswer()))
                            .transform(new CircleTransform())
                            .placeholder(activity.getResources().getDrawable(R.drawable.icon_is_profile)).into(cvh.iconView);
                }
                // The shared backgrounds and arrow icons are built once, lazily, and stored on the
                // activity for all rows. mutate() keeps the white and black tints of the same
                // arrow resource from affecting each other.
                if (activity.activeTabBackground == null) {
                    activity.activeTabBackground = new GradientDrawable();
                    activity.activeTabBackground.setColorFilter(AppConfig.getInstance(activity).getColor(8), PorterDuff.Mode.SRC_IN);
                    activity.activeTabBackground.setCornerRadius(AppUtils.dpToPx(3, activity.getApplication()));
                    activity.inactiveTabBackground = new GradientDrawable();
                    activity.inactiveTabBackground.setColorFilter(Color.parseColor("#f5f5f5"), PorterDuff.Mode.SRC_IN);
                    activity.inactiveTabBackground.setCornerRadius(AppUtils.dpToPx(3, activity.getApplication()));
                    activity.aaqTabDrawable = (activity.getResources().getDrawable(R.drawable.ic_arrow_up)).mutate();
                    activity.aaqTabDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    activity.discussionTabDrawable = (activity.getResources().getDrawable(R.drawable.ic_arrow_up)).mutate();
                    activity.discussionTabDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                }
                // Flagged items get the filled highlight with a white arrow and white count;
                // others get the light grey box with a black arrow and black count.
                cvh.container.setBackground(w.isFlagged() ? activity.activeTabBackground : activity.inactiveTabBackground);
                cvh.badgeView.setBackground(w.isFlagged() ? activity.aaqTabDrawable : activity.discussionTabDrawable);
                cvh.rightView.setTextColor(w.isFlagged() ? Color.WHITE : Color.BLACK);
                // Cleared so later runs leave this row's content alone until the item is marked
                // dirty again.
                activity.comments.get(i).setDirty(false);
            }
            // Every item's row is re-added, whether dirty or not.
            activity.aaqQuestionsLayout.addView(activity.discussionsById.get(activity.comments.get(i).getTitle()).root);
        }
    }
}
