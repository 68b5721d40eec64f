package au.com.welvavan.evie;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;

import eventserver.EventServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

// Runs the program as Android would, from its launcher activity, against the event server's replacement
public class ProgramRun implements AutoCloseable {
    public final EventServer server;
    public Activity loader;
    public Activity main;

    public ProgramRun() throws Exception {
        server = EventServer.start();
        System.setProperty("evie.api.base", server.baseUrl());
        ApiUrls.setApiBase("");
    }

    // the first start: the event is found, the device registers, the content downloads and syncs
    public Activity startToHome() throws Exception {
        loader = Robolectric.buildActivity(Loader.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(loader).getNextStartedActivity()) != null, 30000);
        assertNotNull("the loader opened no main screen", next[0]);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        main = Robolectric.buildActivity(type, next[0]).setup().get();
        idle(1000);
        return main;
    }

    // lets the main thread and the background tasks run until the condition holds or the time is up
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void idle(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    // the texts the screen shows, top to bottom: visible text views and captioned images on screen
    public static List<String> screenTexts(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        views.sort((a, b) -> {
            int[] pa = new int[2];
            int[] pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(view instanceof TextView ? ((TextView) view).getText().toString() : view.getContentDescription().toString());
        }
        return texts;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.toString().trim().length() > 0) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}
