/*
 * Polls video playback every 100 ms and shows whichever timed-text segment covers the current
 * position, or clears the display when none does. It stops rescheduling itself once playback is
 * not ready or not playing, so it has to be posted again to resume.
 */
package au.com.welvavan.evie.PhoneUI;

import java.util.Iterator;

import com.timedtext.Segment;

class PlaybackProgressRunnable implements Runnable
{
    final VideoActivity activity;

    PlaybackProgressRunnable(final VideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (!activity.isPlaybackReady()) {
            return;
        }
        if (activity.videoView.isPlaying()) {
            final int videoCurrent = activity.videoView.getCurrentPosition();
            boolean shown = false;
            final Iterator segmentHashIt = activity.timeline.segments.values().iterator();
            while (segmentHashIt.hasNext()) {
                final Segment segment = (Segment) segmentHashIt.next();
                // Both bounds are inclusive; if segments overlap, the first one the map's value
                // iterator yields is shown.
                if (videoCurrent >= segment.start.getMillis() && videoCurrent <= segment.end.getMillis()) {
                    shown = true;
                    activity.showSegment(segment);
                    break;
                }
            }
            if (!shown) {
                activity.showSegment(null);
            }
            activity.handler.postDelayed(this, 100L);
        }

    }
}
