package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import au.com.welvavan.kings0615.R;

/**
 * Plays the "videoAddress" extra full screen with media controls, and keeps the playback position
 * across activity recreation.
 */
public class VideoPlayerActivity extends Activity
{
    /**
     * Media controller
     */
    private MediaController mediaController;

    /** The holder for the video view */
    VideoView videoView;

    /** The loader shown when the video is starting */
    ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call the super's handler
        super.onCreate(savedInstanceState);

        // Show the view
        setContentView(R.layout.video_player_activity);

        // Get the loader
        loader = (ProgressBar)findViewById(R.id.video_loader);

        // Dim the system bars
        if (Build.VERSION.SDK_INT >= 14){
            View decorView = getWindow().getDecorView();
            // Low profile dims the system bars; it needs API 14 or later.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize Media Controller
        if (mediaController == null)
            mediaController = new MediaController(this);

        // Get the videoview object
        this.videoView = (VideoView) findViewById(R.id.video_view);

        try {
            // A missing extra makes Uri.parse throw, which lands in the catch with no video set.
            videoView.setMediaController(mediaController);

            // Grab the URL from the intent
            String url = getIntent().getStringExtra("videoAddress");

            // Extract a URI for the video
            Uri video = Uri.parse(url);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // Create the listener and wait for the video to be prepared
        videoView.requestFocus();
        // The listener runs once the video has been prepared.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    int savedPosition = 0;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The position is saved in milliseconds under "Position", and the video is paused.
        super.onSaveInstanceState(savedInstanceState);

        // Store current position
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the saved position
        savedPosition = savedInstanceState.getInt("Position");
        // onRestoreInstanceState runs after onCreate has set the URI, so the seek applies to the
        // loaded video. A missing key gives 0.
        videoView.seekTo(savedPosition);
    }
}
