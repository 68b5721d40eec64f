package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.QuestionVoteView;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;

import au.com.welvavan.kings0615.FMService;
import au.com.welvavan.kings0615.R;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.time.Duration;
import java.util.List;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs (feedback, questions, interactive sessions, comments, gallery, achievements), from the start
@RunWith(RobolectricTestRunner.class)
public class JobsInteractionTest {

    // the first shown view of the type whose text or caption is the given one
    static <T extends View> T find(View view, Class<T> type, String text) {
        CharSequence s = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view.isShown() && type.isInstance(view) && (text == null || s != null && text.contentEquals(s))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // runs the main thread, its clock moving on, and the background tasks for the given time
    static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void click(Activity a, String text) throws Exception {
        View v = find(screen(a), View.class, text);
        assertNotNull(text + " in " + ProgramRun.screenTexts(a), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        settle(1500);
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Activity home(ProgramRun run, String tile) throws Exception {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(PicassoProvider.class);
        // animations of an earlier test stay in the library's lists, their frames dropped
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Activity home = run.startToHome();
        ViewPager pager = find(screen(home), ViewPager.class, null);
        for (int p = 1; find(screen(home), View.class, tile) == null && p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            settle(100);
        }
        click(home, tile);
        return home;
    }

    // the event feedback form from its tile: a rating, a choice and a text reach the server
    @Test
    public void feedback() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity a = home(run, "Feedback");
            // the questions have text and no image: no image is asked for
            assertEquals(View.GONE, a.findViewById(R.id.core_feedback_form_image).getVisibility());
            ((ViewGroup) find(screen(a), StarRatingBar.class, null)).getChildAt(3).performClick();
            ((ViewGroup) find(screen(a), SegmentedRadioGroup.class, null)).getChildAt(0).performClick();
            find(screen(a), FeedbackEditText.class, null).setText("More coffee");
            find(screen(a), Button.class, null).performClick();
            settle(2000);
            assertEquals("{\"q-1\":\"4\",\"q-2\":\"0\",\"q-4\":\"More coffee\"}",
                    run.server.state().snapshot().getAsJsonArray("forms").get(0).getAsJsonObject().get("answers").toString());
        }
    }

    // a question from a session's page; an empty one is refused with its message
    @Test
    public void question() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity a = home(run, "Schedule");
            click(a, "Opening Keynote");
            click(a, "Ask a Question");
            click(a, "Submit");
            assertEquals("Please enter your question.", ShadowToast.getTextOfLatestToast());
            find(screen(a), EditText.class, "").setText("Alex");
            find(screen(a), EditText.class, "").setText("How do we measure change?");
            click(a, "Submit");
            String q = run.server.state().snapshot().get("questions").toString();
            assertTrue(q, q.contains("{\"moduleId\":1,\"name\":\"Alex\",\"question\":\"How do we measure change?\""));
        }
    }

    // the attendee logs in from the event portal page (its script calls the bridge), and goes back home
    static void logIn(Activity a) throws Exception {
        WebView web = find(screen(a), WebView.class, null);
        ((ScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
        settle(2000);
        a.onBackPressed();
        settle(500);
    }

    static void type(Activity a, int field, String text, int send) throws Exception {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(send).performClick();
        settle(1000);
    }

    // an interactive session from the live polling list: a poll answer, a question (up-voted), a comment
    @Test
    public void interactiveSession() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity list = home(run, "Event Portal");
            logIn(list);
            click(list, "Live Polling");
            click(list, "Opening Keynote");
            Activity a = Robolectric.buildActivity(InteractiveSessionActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
            settle(2500);
            click(a, "Managing change");
            ViewGroup box = (ViewGroup) find(screen(a), QuestionVoteView.class, null).getChildAt(0);
            box.getChildAt(box.getChildCount() - 1).performClick();
            a.findViewById(R.id.aaq_button_holder).performClick();
            type(a, R.id.is_aaq_text, "What comes next?", R.id.is_aaq_send);
            a.findViewById(R.id.discussion_button_holder).performClick();
            type(a, R.id.is_disc_text, "Great start", R.id.is_disc_send);
            a.findViewById(R.id.aaq_button_holder).performClick();
            settle(5000);
            click(a, "What comes next?");
            String state = run.server.state().snapshot().toString();
            assertTrue(state, state.matches(".*\"pollAnswers\":\\{\"1\\|1\":\\{\"[^\"]+\":2}}.*"));
            assertTrue(state.matches(".*\"discussion\":\\[\\{\"sessionId\":1,[^\\]]*\"comment\":\"Great start\".*"));
            assertTrue(state.matches(".*\"audienceQuestions\":\\[\\{\"sessionId\":1,[^\\]]*\"comment\":\"What comes next\\?\"[^\\]]*\"voters\":\\[\"[^\"]+\"].*"));
        }
    }

    // a comment's options (a long press on it), then the one at the index: 0 reply, 1 copy, 2 delete
    static void option(Activity a, String text, int index) throws Exception {
        AdapterView<?> list = a.findViewById(R.id.comment_list);
        list.getOnItemLongClickListener().onItemLongClick(list, (View) find(list, TextView.class, text).getParent(), 0, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.generic_button_text).getParent().getParent()).getChildAt(index).performClick();
        settle(500);
    }

    // a speaker's comments from the page's Comments button: read, reply, a picture, delete one's own
    @Test
    public void comments() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = home(run, "Event Portal");
            logIn(home);
            click(home, "Speakers");
            click(home, "Dr Helen Park");
            click(home, "Comments");
            Activity a = Robolectric.buildActivity(CommentActivity.class, Shadows.shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
            settle(1500);
            option(a, "Helen's talk on change was the highlight.", 0);
            type(a, R.id.comment_text, ((EditText) a.findViewById(R.id.comment_text)).getText() + "Agreed", R.id.comment_send);
            // the picker's gallery choice; the host hands back its result
            a.findViewById(R.id.comment_pic).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
            Uri picked = Uri.fromFile(new File("stubs/server/data/images/level_1.png").getAbsoluteFile());
            Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
            type(a, R.id.comment_text, "From the front row", R.id.comment_send);
            settle(2000);
            option(a, "@Jordan Lee Agreed", 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
            settle(1500);
            assertNull(find(screen(a), TextView.class, "@Jordan Lee Agreed"));
            String s = run.server.state().snapshot().get("comments").toString();
            assertTrue(s, s.matches(".*\"@Jordan Lee Agreed\",[^}]*\"deleted\":true.*"));
            assertTrue(s.matches(".*\"From the front row\",[^}]*\"c-\\d+\\.jpg\".*"));
        }
    }

    // the photo gallery from its tile, and a photo full screen
    @Test
    public void gallery() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity a = home(run, "Gallery");
            GridView grid = find(screen(a), GridView.class, null);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent full = Shadows.shadowOf(a).getNextStartedActivity();
            assertTrue(full.getStringExtra("imageUrl").endsWith("/comments/stage.jpg"));
            Activity f = Robolectric.buildActivity(FullImageActivity.class, full).setup().get();
            settle(1500);
            assertNotNull(((ImageView) f.findViewById(R.id.image_zoom_view)).getDrawable());
            assertFalse(f.findViewById(R.id.loading_text).isShown());
        }
    }

    // the leaderboard from its tile; an achievement pushed while the app is open is shown over it
    @Test
    public void achievementAndLeaderboard() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity a = home(run, "Leaderboard");
            settle(1000);
            assertTrue(ProgramRun.screenTexts(a).containsAll(List.of("Dr Helen Park", "1st", "340 points")));
            Bundle push = new Bundle();
            push.putString("ty", "8");
            push.putString("dt", "3");
            Robolectric.buildService(FMService.class).create().get().onMessageReceived(new RemoteMessage(push));
            settle(300);
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            Activity overlay = Robolectric.buildActivity(CoreAchievementOverlay.class, next).setup().get();
            assertTrue(ProgramRun.screenTexts(overlay).contains("Pollster"));
        }
    }
}
