/*
 * Contract for a live video view, covering attaching to a container, playback, mute, profile
 * selection, touch handling, snapshots, recording state and file export. The default methods are
 * extra names that each delegate to one core method, so an implementer only writes the core set.
 */
package app.liveview2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileNotFoundException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.recording.AudioSource;
import viewmodel.ViewModelResolver;

public interface LiveViewControl {
   void attachView(Activity activity, FrameLayout container);

   void exportFile(AudioSource source, Function0<Unit> callback) throws FileNotFoundException;

   Bitmap getSnapshot(String path);

   int getViewMode();

   String getStreamUrl();

   int getQualityIndex();

   void hideControls();

   boolean isPlaying();

   boolean isRecording();

   void onTouch(View view, MotionEvent event);

   void pause();

   void reset();

   void setMuted(boolean muted);

   void setProfile(ViewModelResolver profile, boolean flag);

   void stop();

   // The gen 2 live view starts a profile and ends a recording under these names.
   default void play(ViewModelResolver profile, boolean muted) {
      // Forwards both arguments unchanged, so play behaves exactly as setProfile.
      setProfile(profile, muted);
   }

   default void stopRecord() {
      // Delegates to hideControls alone and does nothing more.
      hideControls();
   }

   // The live views take a snapshot under these names.
   default Bitmap captureSnapshot(String path) {
      // Both snapshot names return whatever getSnapshot yields for the same path.
      return getSnapshot(path);
   }

   default Bitmap takeSnapshot(String path) {
      return getSnapshot(path);
   }
}
