package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The program's start (the README's start command): Loader to the home menu, printing what it shows
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private List<String> start() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            List<String> texts = ProgramRun.screenTexts(home);
            System.out.println(home.getClass().getSimpleName() + " shows:");
            texts.forEach(text -> System.out.println("  " + text));
            assertEquals(home.getClass().getName(), run.main.getClass().getName());
            return texts;
        }
    }

    @Test
    public void phone() throws Exception {
        List<String> texts = start();
        assertTrue(texts.toString(), texts.contains("Schedule"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        List<String> texts = start();
        assertTrue(texts.toString(), texts.contains("Schedule"));
    }
}
