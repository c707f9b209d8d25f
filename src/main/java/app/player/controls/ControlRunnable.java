/*
 * Wraps a DebounceClickListener call as a Runnable: kind 0 runs updateProgress and every other
 * kind value runs hide. The kind is fixed at construction, so an instance always makes the same
 * call each time it runs.
 */
package app.player.controls;

public final class ControlRunnable implements Runnable {
    public final int kind;
    public final DebounceClickListener target;

    public ControlRunnable(DebounceClickListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                this.target.updateProgress();
                break;
            }
            default: {
                this.target.hide();
                break;
            }
        }
    }
}
