/*
 * Once the MediaPlayer has prepared the video, it writes an info log entry and tells the video
 * activity to start playback.
 */
package au.com.welvavan.evie.PhoneUI;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    final VideoActivity activity;

    VideoPreparedListener(final VideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mp)
    {
        Log.i("WELVAVAN", "ON PREPARED");
        activity.startPlayback();
    }
}
