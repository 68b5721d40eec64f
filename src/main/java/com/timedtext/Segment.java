package com.timedtext;

/**
 * One timed segment of a video's timeline: it is shown while playback is between start and end.
 */
public class Segment {
    public final Time start;
    public final Time end;

    public Segment(long startMillis, long endMillis) {
        this.start = new Time(startMillis);
        this.end = new Time(endMillis);
    }

    public static class Time {
        private final long millis;

        public Time(long millis) {
            this.millis = millis;
        }

        public long getMillis() {
            return millis;
        }
    }
}
