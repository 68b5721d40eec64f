/*
 * Once the media player is prepared, it hides the player's loader and seeks to savedPosition if
 * that is above zero, then starts playback. A saved position of 0 starts from the beginning.
 */
package au.com.welvavan.evie.SharedUI;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerActivity activity;

    VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.loader.setVisibility(View.GONE);
        if (activity.savedPosition > 0) {
            activity.videoView.seekTo(activity.savedPosition);
        }
        activity.videoView.start();
    }
}
