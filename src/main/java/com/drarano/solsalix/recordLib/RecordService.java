/*
 * Runs as a bound service that clients reach through a Messenger. Their messages go to a
 * DispatchHandler, and replies go back to registered client Messengers chosen by hash code.
 * Recording data is kept per session in the recorders map. writeChunk appends a session's pending
 * bytes to a file in the session's directory and opens the file on first use. Other paths finish a
 * clip: combineToMp4 merges video and audio files through the converter, and notifyDone reports
 * completion, deletes the working files and posts a follow-up task to the main thread.
 */
package com.drarano.solsalix.recordLib;

import app.dispatch.DispatchHandler;

import app.background.TaskRunnable;

import app.record.RecordSession;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.drarano.sw1.utils.hhaa;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordService extends Service
{
  public final ArrayList<Messenger> messengers = new ArrayList();
  /**
   * The binder returned from onBind belongs to this Messenger, so all incoming client messages are
   * handled by its DispatchHandler.
   */
  public final Messenger messenger = new Messenger(new DispatchHandler(this, 6));

  /**
   * Children are deleted before their directory, because a directory can only be deleted once it
   * is empty.
   */
  public static void deleteRecursively(File file)
  {
    if (file.isDirectory())
    {
      File[] children = file.listFiles();
      int count = children.length;
      int j = 0;
      while (j < count)
      {
        File child = children[j];
        deleteRecursively(child);
        j += 1;
      }
    }
    file.delete();
  }

  public static void deleteIfExists(String path)
  {
    try
    {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static String ensureDir(String path)
  {
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // The result always ends in a separator, so "/a/b" becomes "/a/b/" and a file name can be
    // appended directly.
    return dir.getPath() + "/";
  }

  public final int combineToMp4(String videoFile, String audioFile, String outputFile, int frameWidth, int frameHeight, int duration)
  {
    hhaa converter = new hhaa();
    sendLogToClient(6, this.sessionId, "start toMp4");
    // The three log calls use what = 6 and go only to the client whose hash code equals sessionId.
    int result = converter.laK5foWN(videoFile, audioFile, outputFile, frameWidth, frameHeight, duration);
    sendLogToClient(6, this.sessionId, "end toMp4 result=" + result);
    sendLogToClient(6, this.sessionId, "combine2mp4 => vFile=" + videoFile + " aFile=" + audioFile + " oFile=" + outputFile + " fw=" + frameWidth + " fh=" + frameHeight + " time=" + duration);
    return result;
  }

  public NotificationManager notificationManager;
  public long audioBitrate = 8000L;
  public String audioFilePath = "";
  public String mp4FilePath = "";
  public String saveDirPath = "";
  public int sessionId = 0;
  public final HashMap<Integer, RecordSession> recorders = new HashMap();
  public int recordState = 1;
  public String snapshotFilePath = "";
  public String thumbFilePath = "";
  public long videoBitrate = 176000L;
  public String videoFilePath = "";
  public int videoWidth = 320;
  public int videoHeight = 480;
  public int frameRate = 10;
  // The files one stop-record turns into the clip (see DispatchHandler kind 6), and the recording's
  // duration, sample rate, bit rate and channel count that LiveViewPlayer saved
  public String mYuvFilePath = "";
  public String mWavFilePath = "";
  public String mAacFilePath = "";
  public String mAudioStreamFilePath = "";
  public String mInputAudioFilePath = "";
  public int mTime;
  public int mSR;
  public int mBR;
  public int mCH;

  public final void notifyDone()
  {
    sendLogToClient(7, this.sessionId, "MSG_DONE");
    deleteIfExists(this.videoFilePath);
    deleteIfExists(this.audioFilePath);
    deleteIfExists(this.mp4FilePath);
    deleteIfExists(this.thumbFilePath);
    deleteIfExists(this.snapshotFilePath);
    // The deletions above remove the working files, the clip and its thumbnail and snapshot once
    // the client has been told the clip is done. The string resource is then handed to a task
    // posted on the main thread.
    String str = getString(2131757621);
    new Handler(Looper.getMainLooper()).post(new TaskRunnable(19, this, str, false));
  }

  // Sends a message to every registered client whose hash code matches clientId
  public final void sendLogToClient(int what, int clientId, String text)
  {
    // The walk runs from the end so that removing a client whose send failed does not skip the
    // next entry.
    int i = this.messengers.size() - 1;
    while (i >= 0)
    {
      Messenger client = (Messenger)this.messengers.get(i);
      // Clients are addressed by Messenger hash code, so sessionId holds the hash code of the
      // client that started the session.
      if (client.hashCode() == clientId)
      {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        message.setData(bundle);
        try
        {
          client.send(message);
        }
        catch (RemoteException e)
        {
          this.messengers.remove(client);
          e.printStackTrace();
        }
      }
      i -= 1;
    }
  }

  // Appends the session's pending bytes to its file, opening the file on first use
  public final void writeChunk(int id)
  {
    RecordSession session = (RecordSession)this.recorders.get(Integer.valueOf(id));
    if (session == null) {
      return;
    }
    byte[] buffer = session.mData;
    BufferedOutputStream outputStream = session.mOutputStream;
    // Each call writes the whole buffer; write errors are logged and reported to the client.
    if (outputStream != null)
    {
      if (buffer != null)
      {
        try
        {
          outputStream.write(buffer, 0, buffer.length);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          sendLogToClient(6, this.sessionId, "write failed: " + e);
        }
      }
      return;
    }
    try
    {
      String path = ensureDir(session.mPathRec) + session.mMp4FileName;
      // If the file cannot be opened, the stream stays null and the next call for this session
      // tries to open it again.
      session.mOutputStream = new BufferedOutputStream(new FileOutputStream(path));
      if (buffer != null)
      {
        outputStream = session.mOutputStream;
        try
        {
          outputStream.write(buffer, 0, buffer.length);
          return;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          sendLogToClient(6, this.sessionId, "write failed: " + e);
          return;
        }
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return;
    }
  }

  @Override
  public final IBinder onBind(Intent intent)
  {
    // Clients get the Messenger's binder, so all interaction goes through messages rather than
    // direct method calls.
    return this.messenger.getBinder();
  }

  @Override
  public final void onCreate()
  {
    // The manager is fetched once here and kept for the life of the service.
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
  }

  @Override
  public final void onDestroy() {}
}
