/*
 * Runs one AudioStreamer loop chosen by action: 0 runs the upload session and any other value runs
 * the record loop. Action 1 is named "Record Thread", and every other action gets the service
 * name.
 */
package app.stream;

import android.os.Handler;

public final class WorkerThread extends Thread {

  public final int action;

  public final AudioStreamer streamer;

  public WorkerThread(AudioStreamer audioStreamer, int action) {
    super(action == 1 ? "Record Thread" : "tackling service thread");
    this.action = action;
    this.streamer = audioStreamer;
  }

  @Override
  public final void run() {
    switch (this.action) {
      case 0:
        AudioStreamer audioStreamer = this.streamer;
        try {
          try {
            audioStreamer.getClass();
            AudioStreamer.runUploadSession(audioStreamer);
          } catch (Exception e2) {
            audioStreamer.notifyError(5);
            e2.toString();
            e2.printStackTrace();
          }
        } finally {
          // Runs after success or failure: clears pending messages 1 and 2, sends 2, then closes
          // resources and returns to state 1.
          Handler handler = audioStreamer.handler;
          handler.removeMessages(1);
          handler.removeMessages(2);
          handler.sendEmptyMessage(2);
          audioStreamer.closeResources();
          audioStreamer.setState(1);
        }
        return;
      default:
        AudioStreamer audioStreamer2 = this.streamer;
        try {
          AudioStreamer.recordLoop(audioStreamer2);
        } catch (Exception e3) {
          e3.printStackTrace();
          audioStreamer2.notifyError(4);
        }
    }
  }
}
