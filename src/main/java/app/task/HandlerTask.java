package app.task;

import app.executor.PriorityThread;
import app.media2.VideoSession;
import app.stream.AudioStreamer;

/**
 * Work posted to a handler, picked by kind: 14 tells the talk-back streamer's listener its new
 * state; 17 takes a closing RTSP session's video view out of its container.
 */
public final class HandlerTask implements Runnable {
    public final Object target;
    public final int kind;

    public HandlerTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14: {
                AudioStreamer streamer = (AudioStreamer) this.target;
                streamer.request.onTalkState(streamer.state);
                break;
            }
            case 17: {
                VideoSession session = (VideoSession) ((PriorityThread) this.target).target;
                session.container.removeView(session.zoomView);
                break;
            }
        }
    }
}
