/*
 * Immutable pair of start and end times compared by value, so equal ranges hash alike in sets and
 * map keys.
 */
package app.automation2;

import app.auth2.BundleUtils;

public final class TimeRange {
    public final long startTime;
    public final long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Equal only when both startTime and endTime match.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimeRange)) {
            return false;
        } else {
            TimeRange obj = (TimeRange) other;
            if (this.startTime != obj.startTime) {
                return false;
            } else {
                return this.endTime == obj.endTime;
            }
        }
    }

    public final int hashCode() {
        // Example: startTime 1 and endTime 2 hash to 1 * 31 + 2 = 33.
        return Long.hashCode(this.startTime) * 31 + Long.hashCode(this.endTime);
    }

    /**
     * The printed label reads ContinueEvent rather than TimeRange, which matters when searching
     * logs.
     */
    public final String toString() {
        return BundleUtils.buildString(new StringBuilder("ContinueEvent(startTime=").append(this.startTime).append(", endTime="), this.endTime, ")");
    }
}
