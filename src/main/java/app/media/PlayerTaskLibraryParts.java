package app.media;

/**
 * Library code merged into PlayerTask: kind 1 forwards a request to a library's handler. Nothing in
 * the app creates a PlayerTask of this kind, so it stays out of the build.
 */
final class PlayerTaskLibraryParts {
    public Object owner;
    public Object firstArg;
    public Object secondArg;
    public int intArg;
    public Object lastArg;

    public final void run() {
        switch (1) {
            default:
                ((s9.b_2) this.owner).K.e((s9.j_2) this.firstArg, this.intArg + 1, (s9.d_2) this.secondArg, (s9.a_2) this.lastArg);
                return;
        }
    }

    public void PlayerTask(s9.b_2 target, s9.j_2 request, int i, s9.d_2 details, s9.a_2 callback) {
        this.owner = target;
        this.firstArg = request;
        this.intArg = i;
        this.secondArg = details;
        this.lastArg = callback;
    }
}
