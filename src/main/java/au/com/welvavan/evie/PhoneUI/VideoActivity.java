/*
 * Plays the video named by the videoAddress intent extra full-screen, with captions built from
 * three parallel intent arrays of segment starts, ends and texts. onCreate builds the caption
 * overlay and the Timeline, then registers a VideoPreparedListener. startPlayback sets the ready
 * flag, hides the loader, starts the video and posts a PlaybackProgressRunnable. showSegment
 * changes the caption only when the segment differs from the one on screen, and onPause and
 * onResume stop and resume playback.
 */
package au.com.welvavan.evie.PhoneUI;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import au.com.welvavan.kings0615.R;

import com.timedtext.Segment;

import java.util.HashMap;
import java.util.TreeMap;

public class VideoActivity extends Activity
{
    /**
     * Segments are keyed by start time in a TreeMap, so they stay ordered by start. A second
     * segment with the same start replaces the first in segments, but both keep their entries in
     * captions.
     */
    static class Timeline
    {
        final TreeMap<Long, Segment> segments = new TreeMap<>();
        final HashMap<Segment, String> captions = new HashMap<>();
    }

    VideoView videoView;
    ProgressBar loader;
    TextView captionView;

    final Handler handler = new Handler();
    final Timeline timeline = new Timeline();

    /**
     * Set by startPlayback and cleared by onPause.
     */
    private boolean playbackReady = false;
    /**
     * showSegment compares against this by reference, so a repeat call with the same segment, or a
     * second call with null, does no work.
     */
    private Segment shownSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loader = (ProgressBar) findViewById(R.id.video_loader);
        videoView = (VideoView) findViewById(R.id.video_view);

        captionView = new TextView(this);
        captionView.setTextColor(Color.WHITE);
        captionView.setBackgroundColor(0x88000000);
        captionView.setGravity(Gravity.CENTER);
        // 8dp in pixels, truncated by the int cast: a density of 1.5 gives 12 and a density of
        // 2.75 gives 22.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        captionView.setPadding(padding, padding, padding, padding);
        captionView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        captionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) videoView.getParent()).addView(captionView, captionParams);

        long[] starts = getIntent().getLongArrayExtra("segmentStarts");
        long[] ends = getIntent().getLongArrayExtra("segmentEnds");
        String[] texts = getIntent().getStringArrayExtra("segmentTexts");
        if (starts != null && ends != null && texts != null) {
            // Pairs are read only up to the length of the shortest array, so 3 starts, 3 texts and
            // 2 ends give 2 segments. If any of the three arrays is missing, there are no
            // captions.
            for (int i = 0; i < starts.length && i < ends.length && i < texts.length; i++) {
                Segment segment = new Segment(starts[i], ends[i]);
                timeline.segments.put(starts[i], segment);
                timeline.captions.put(segment, texts[i]);
            }
        }

        // Any exception from attaching the controller or setting the URI is logged, and onCreate
        // carries on with no video set.
        try {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoAddress")));
        } catch (Exception e) {
            Log.e("Error", "" + e.getMessage());
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    /**
     * True only after startPlayback and before the next onPause, and never while the activity is
     * finishing.
     */
    boolean isPlaybackReady()
    {
        return playbackReady && !isFinishing();
    }

    /**
     * Each call posts another PlaybackProgressRunnable on the main-thread handler.
     */
    void startPlayback()
    {
        playbackReady = true;
        loader.setVisibility(View.GONE);
        videoView.start();
        handler.post(new PlaybackProgressRunnable(this));
    }

    void showSegment(Segment segment)
    {
        if (segment == shownSegment) {
            return;
        }
        shownSegment = segment;

        if (segment == null) {
            captionView.setVisibility(View.INVISIBLE);
        }
        else {
            captionView.setText(timeline.captions.get(segment));
            captionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The flag is cleared before pausing, so isPlaybackReady reports false from this point on.
        playbackReady = false;
        videoView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A position above zero means playback had started before the pause. At zero,
        // startPlayback is not called from here.
        if (videoView.getCurrentPosition() > 0) {
            startPlayback();
        }
    }
}
