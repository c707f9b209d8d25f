package app.tunnel;

// BottomSheetBehavior's settle runnable, merged into TunnelSetupTask by R8 as its kind 1: library
// code that nothing in the app constructs; kept out of the build.
public final class TunnelSetupTaskLibraryParts {

    public TunnelSetupTask(com.google.android.material.bottomsheet.BottomSheetBehavior bottomSheetBehavior, View view, int i) {
        this.kind = 1;
        this.owner = bottomSheetBehavior;
        this.target = view;
        this.tunnelMode = i;
    }

    public final void run() {

        if (this.kind != 0) {
            com.google.android.material.bottomsheet.BottomSheetBehavior bottomSheetBehavior = (com.google.android.material.bottomsheet.BottomSheetBehavior) this.owner;
            U.e_2 dragHelper = bottomSheetBehavior.z;
            if (dragHelper != null && dragHelper.g()) {
                View view = (View) this.target;
                java.util.WeakHashMap weakHashMap = O.Y_2.a;
                O.G_2.m(view, this);
            } else {
                bottomSheetBehavior.E(this.tunnelMode);
            }
            this.httpTunnelActive = false;
            return;
        }
    }
}
