// Stand-in for com.google.firebase.Timestamp (firebase-firestore, not served here): a point in time
// in seconds and nanoseconds; the Firestore stand-in stores each Date it is given as one of these.
package com.google.firebase;

import java.util.Date;

/**
 * Has no getSeconds, getNanoseconds or compareTo, which the real Timestamp offers.
 */
public final class Timestamp {
    private final long seconds;
    private final int nanoseconds;

    public Timestamp(Date date) {
        long millis = date.getTime();
        this.seconds = Math.floorDiv(millis, 1000L);
        this.nanoseconds = (int) Math.floorMod(millis, 1000L) * 1_000_000;
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1_000_000);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timestamp && ((Timestamp) other).seconds == seconds
                && ((Timestamp) other).nanoseconds == nanoseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
