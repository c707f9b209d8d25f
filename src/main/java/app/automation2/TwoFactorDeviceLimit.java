/*
 * Value pair of an approved count and a limit, compared, hashed and printed by both fields.
 */
package app.automation2;

public final class TwoFactorDeviceLimit {
    public final int approved;
    public final int limit;

    public TwoFactorDeviceLimit(int approved, int limit) {
        this.approved = approved;
        this.limit = limit;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TwoFactorDeviceLimit)) {
            return false;
        } else {
            TwoFactorDeviceLimit obj = (TwoFactorDeviceLimit) other;
            // Both approved and limit must match for two instances to be equal.
            if (this.approved != obj.approved) {
                return false;
            } else {
                return this.limit == obj.limit;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Example: approved 2 and limit 5 give 2 * 31 + 5 = 67, so equal instances always hash
        // alike.
        return Integer.hashCode(this.approved) * 31 + Integer.hashCode(this.limit);
    }

    @Override
    public final String toString() {
        // Printed name is TwoFactorAuthDeviceLimit, which differs from the class name, so logs
        // show that label.
        return "TwoFactorAuthDeviceLimit(approved=" + this.approved + ", limit=" + this.limit + ")";
    }
}
