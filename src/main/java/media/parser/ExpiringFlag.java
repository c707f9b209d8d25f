package media.parser;

import app.audio.ConnectionListener;

/**
 * A gen 1 player's talk-back session on the shared AudioStreamer: it hands the streamer's state
 * changes and errors on to its owner while the session is valid (a stale session, whose player
 * has reset it, stays silent).
 */
public class ExpiringFlag implements ConnectionListener {
    public final int kind;
    public volatile boolean valid;
    public volatile boolean active;
    public ConnectionListener owner;
    public Object streamer;

    public ExpiringFlag(int kind, boolean valid) {
        this.kind = kind;
        this.valid = valid;
        this.active = true;
    }

    @Override
    public void onTalkState(int state) {
        if (valid && owner != null) {
            owner.onTalkState(state);
        }
    }

    @Override
    public void onTalkError(int state) {
        if (valid && owner != null) {
            owner.onTalkError(state);
        }
    }
}
