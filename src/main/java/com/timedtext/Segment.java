/*
 * Time span whose constructor wraps the start and end milliseconds in immutable Time objects,
 * storing them as given with no check that end follows start.
 */
package com.timedtext;

// Stand-in for com.timedtext's Segment, which no served library holds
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
