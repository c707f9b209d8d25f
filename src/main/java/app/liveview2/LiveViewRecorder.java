package app.liveview2;

import android.content.Context;

import com.drarano.unify.model.UiDevice;

import java.text.SimpleDateFormat;
import java.util.List;

import camera.BaseController;
import app.tunnel.TunnelRegistry;
import app.tunnel2.TunnelWorker;
import app.media.Resolution;
import app.media.StreamProfile;

/**
 * Only public mutable fields with no synchronization. SimpleDateFormat is not thread-safe, so
 * dateFormat must not be shared across threads unguarded.
 */
public final class LiveViewRecorder extends BaseController {
   public boolean active;
   public String videoCodec;
   public int videoWidth;
   public List<StreamProfile> streamProfiles;
   public TunnelWorker tunnelWorker;
   public Resolution preferredResolution;
   public boolean cancelled;
   public StreamConnector connector;
   public Context context;
   public int videoHeight;
   public UiDevice device;
   public String streamUrl;
   public SimpleDateFormat dateFormat;
   public int retryCount;
   public int parserType;
   public TunnelRegistry tunnelRegistry;
   public LiveViewPlayer player;
   // The stream the gen 1 player expects (set before connecting) and whether it is set up.
   public boolean ready;
   public boolean started;

   // The stream the gen 1 player shows is the one the stream connector picked: its width, height,
   // codec and parser type are videoWidth, videoHeight, videoCodec and parserType.
   public int getWidth() {
      return videoWidth;
   }

   public void setWidth(int width) {
      videoWidth = width;
   }

   public int getHeight() {
      return videoHeight;
   }

   public void setHeight(int height) {
      videoHeight = height;
   }

   public String getCodec() {
      return videoCodec;
   }

   public void setCodec(String codec) {
      videoCodec = codec;
   }

   public int getFps() {
      return parserType;
   }

   public void setFps(int fps) {
      parserType = fps;
   }

   // The player sets the preferred stream resolution under this name.
   public Resolution getResolution() {
      return preferredResolution;
   }

   public void setResolution(Resolution resolution) {
      preferredResolution = resolution;
   }

   // The gen 1 player reaches the activity, the tunnel registry and the device's tunnel under these
   // names.
   public Context getActivity() {
      return context;
   }

   public void setActivity(Context activity) {
      context = activity;
   }

   public TunnelRegistry getTunnelManager() {
      return tunnelRegistry;
   }

   public void setTunnelManager(TunnelRegistry registry) {
      tunnelRegistry = registry;
   }

   public TunnelWorker getTunnel() {
      return tunnelWorker;
   }

   public void setTunnel(TunnelWorker tunnel) {
      tunnelWorker = tunnel;
   }
}
