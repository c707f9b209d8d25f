package app.liveview;

/**
 * Holds the current video size and mode values and checks them against
 * a set of 3-bit comparison flags.
 */
public final class AlignmentRule {

    public int anchorX;
    public int anchorY;

    public int valueX;
    public int valueY;

    public int gravity;

    public AlignmentRule() {
        anchorX = 0;
        anchorY = 0;
        valueX = 2;
        valueY = 1;
    }

    /**
     * Unlike the no-argument constructor, this leaves every field at 0.
     */
    public AlignmentRule(int ignored) {
    }

    /**
     * Checks each enabled flag group (bits 0-2, 4-6, 8-10, 12-14) against how
     * valueX/valueY compare with anchorX/anchorY: 1 greater, 2 equal, 4 less.
     *
     * @return whether every enabled group accepts its comparison result
     */
    public boolean matchesGravity() {
        // A group with all three bits clear is skipped, so gravity 0 always matches; gravity 0x2
        // matches only when valueX equals anchorX.
        if ((gravity & 0x7) != 0) {
            int horizontal = valueX > anchorX ? 1 : valueX == anchorX ? 2 : 4;
            if ((gravity & horizontal) == 0) {
                return false;
            }
        }
        if ((gravity & 0x70) != 0) {
            int vertical = valueX > anchorY ? 1 : valueX == anchorY ? 2 : 4;
            // The comparison result is shifted into its group's bits before testing, e.g. result 4
            // in the second group tests 0x40.
            if ((gravity & vertical << 4) == 0) {
                return false;
            }
        }
        if ((gravity & 0x700) != 0) {
            int start = valueY > anchorX ? 1 : valueY == anchorX ? 2 : 4;
            if ((gravity & start << 8) == 0) {
                return false;
            }
        }
        if ((gravity & 0x7000) != 0) {
            int bottom = valueY > anchorY ? 1 : valueY == anchorY ? 2 : 4;
            if ((gravity & bottom << 12) == 0) {
                return false;
            }
        }

        return true;
    }
}
