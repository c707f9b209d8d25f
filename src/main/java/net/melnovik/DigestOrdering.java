/*
 * Comparator with two modes set by the constructor. Mode 0 orders DigestChallenges so the most
 * preferred sorts first, and mode 1 orders the MaterialButtons of a toggle group. data holds what
 * each mode needs: the qop set {AUTH, AUTH_INT} or the toggle group.
 */
package net.melnovik;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.EnumSet;

public final class DigestOrdering implements Comparator {
    public final int mode;
    public final Object data;

    public DigestOrdering(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this.mode = 1;
        this.data = materialButtonToggleGroup;
    }

    public DigestOrdering() {
        this.mode = 0;
        this.data = EnumSet.of(DigestQop.AUTH, DigestQop.AUTH_INT);
    }

    /**
     * Scores a challenge's qop set, where higher means more preferred. It returns 0 when both auth
     * and auth-int are offered, -1 with auth, -2 with no qop directive, -3 with only auth-int, and
     * -4 for an empty set. Example: {AUTH, AUTH_INT} scores 0 and {AUTH_INT} scores -3.
     */
    public int rank(DigestChallenge digestChallenge) {
        if (digestChallenge.qops.containsAll((EnumSet) this.data)) {
            return 0;
        }
        if (digestChallenge.qops.contains(DigestQop.AUTH)) {
            return -1;
        }
        if (digestChallenge.qops.contains(DigestQop.UNSPECIFIED_RFC2069_COMPATIBLE)) {
            return -2;
        }
        return digestChallenge.qops.contains(DigestQop.AUTH_INT) ? -3 : -4;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // Supported challenges first, then SHA-256 ones, then by qop rank
                DigestChallenge digestChallenge = (DigestChallenge) first;
                DigestChallenge otherChallenge = (DigestChallenge) second;
                SecureRandom random = DigestResponse.random;
                // Each challenge scores 0 when usable and -1 otherwise, and the other's score
                // minus this one's is negative when only this one is usable. Example: a usable
                // first and an unusable second give -1 - 0 = -1, so first sorts earlier.
                int otherSupported = DigestResponse.isSupportedAlgorithm(otherChallenge.algorithm) && !otherChallenge.qops.isEmpty() ? 0 : -1;
                int result = otherSupported - (DigestResponse.isSupportedAlgorithm(digestChallenge.algorithm) && !digestChallenge.qops.isEmpty() ? 0 : -1);
                if (result == 0) {
                    String otherAlgorithm = otherChallenge.algorithm;
                    // SHA-256 and SHA-256-sess are scored the same way. Both algorithms are
                    // dereferenced here, so this step needs them non-null.
                    int otherSha256 = (!otherAlgorithm.equals("SHA-256") && !otherAlgorithm.equals("SHA-256-sess")) ? -1 : 0;
                    String algorithm = digestChallenge.algorithm;
                    result = otherSha256 - ((algorithm.equals("SHA-256") || algorithm.equals("SHA-256-sess")) ? 0 : -1);
                }
                // Example: ranks 0 for first and -1 for second give -1 - 0 = -1, so the challenge
                // with the better qop set sorts earlier.
                return result == 0 ? rank(otherChallenge) - rank(digestChallenge) : result;
            // Handles any mode other than 0, which only the toggle-group constructor sets.
            default:
                MaterialButton materialButton = (MaterialButton) first;
                MaterialButton otherButton = (MaterialButton) second;
                // false sorts before true, so unchecked buttons come first, then
                // unpressed ones, then buttons by child index.
                int compareTo = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(otherButton.isChecked()));
                if (compareTo == 0 && (compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(otherButton.isPressed()))) == 0) {
                    // Buttons with equal states fall back to their position in the group, so the
                    // order is deterministic.
                    MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.data;
                    compareTo = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(otherButton)));
                }
                return compareTo;
        }
    }
}
