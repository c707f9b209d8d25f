/*
 * A queued segment download: its URL and, as a string, its position among the segments still
 * missing.
 */
package app.memoir.download;

public final class Segment {
    public final String url;
    public final String index;

    public Segment(String url, int index) {
        this.url = url;
        this.index = String.valueOf(index);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Segment) {
            // Only URLs are compared, so segments with different indexes but the same URL count as
            // equal in contains.
            return url.equals(((Segment) o).url);
        }

        return false;
    }
}
