/*
 * Runs one deferred action chosen by kind against target, whose runtime type must match that kind
 * or the cast throws ClassCastException. Kind 2 finishes a recording held by a RecordService
 * reached through a DispatchHandler. It builds the output file, then on success deletes the
 * intermediate files and posts a notification that opens the result, and on failure calls
 * notifyDone. Kind 3 reacts to a failed or pending BLE command, and kind 7 hands arg to the
 * streamer's talk-error callback. Any other kind does nothing.
 */
package app.background2;

import app.ble.BleDevice;
import app.ble.BleManager;
import app.ble.DeviceCommand;
import app.dispatch.DispatchHandler;
import app.stream.AudioStreamer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;


import com.drarano.solsalix.recordLib.RecordService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class BackgroundTask implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    /**
     * Cast in run() to DispatchHandler for kind 2, BleDevice for kind 3 and AudioStreamer for kind
     * 7.
     */
    public final Object target;
    /**
     * Its meaning depends on kind: for kind 2 it picks the output mode, for kind 3 it is the
     * failure status that gets logged, and for kind 7 it is the error code passed to onTalkError.
     */
    public final int arg;

    /**
     * arg comes first and kind second, the reverse of the field order, so callers must pass them
     * in this order.
     */
    public BackgroundTask(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                int result;
                DispatchHandler dispatchHandler = (DispatchHandler) this.target;
                RecordService recordService = (RecordService) dispatchHandler.getTarget();
                int frameRate = recordService.frameRate;
                // A zero frame rate skips every build step and yields -1, so the failure branch
                // below runs.
                if (frameRate != 0) {
                    int arg = this.arg;
                    // arg 0 combines the audio with the thumb file, -1 combines the audio with an
                    // empty second path, 1 muxes the snapshot and thumb files directly, and any
                    // other value fails with -1.
                    if (arg == 0) {
                        result = recordService.combineToMp4(recordService.audioFilePath, recordService.thumbFilePath, recordService.saveDirPath, recordService.videoWidth, recordService.videoHeight, frameRate);
                    } else if (arg == -1) {
                        result = recordService.combineToMp4(recordService.audioFilePath, "", recordService.saveDirPath, recordService.videoWidth, recordService.videoHeight, frameRate);
                    } else if (arg == 1) {
                        // In this branch saveDirPath is the output file itself, used both by
                        // createNewFile and as the muxer's destination.
                        String snapshotPath = recordService.snapshotFilePath;
                        String thumbPath = recordService.thumbFilePath;
                        String outputPath = recordService.saveDirPath;
                        MediaExtractor mediaExtractor = null;
                        MediaExtractor mediaExtractor2 = null;
                        MediaMuxer mediaMuxer = null;
                        try {
                            // Mux the first track of each source file into the output file.
                            new File(outputPath).createNewFile();
                            mediaExtractor = new MediaExtractor();
                            mediaExtractor.setDataSource(snapshotPath);
                            mediaExtractor2 = new MediaExtractor();
                            mediaExtractor2.setDataSource(thumbPath);
                            // MediaMuxer requires every addTrack call before start() and start()
                            // before any writeSampleData, which is why both tracks are added
                            // first; the first added track gets trackIndex and the second gets
                            // trackIndex2.
                            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                            mediaExtractor.selectTrack(0);
                            int trackIndex = mediaMuxer.addTrack(mediaExtractor.getTrackFormat(0));
                            mediaExtractor2.selectTrack(0);
                            int trackIndex2 = mediaMuxer.addTrack(mediaExtractor2.getTrackFormat(0));
                            // Each buffer holds one sample at a time and is reused for every read
                            // from its source.
                            ByteBuffer sampleBuffer = ByteBuffer.allocate(262144);
                            ByteBuffer sampleBuffer2 = ByteBuffer.allocate(262144);
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            MediaCodec.BufferInfo bufferInfo2 = new MediaCodec.BufferInfo();
                            mediaExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            mediaExtractor2.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            mediaMuxer.start();
                            boolean firstDone = false;
                            // Copies samples of the first source until readSampleData returns a
                            // negative size, which marks the end of that track.
                            while (!firstDone) {
                                bufferInfo.offset = 100;
                                int sampleSize = mediaExtractor.readSampleData(sampleBuffer, 100);
                                bufferInfo.size = sampleSize;
                                if (sampleSize < 0 || bufferInfo2.size < 0) {
                                    bufferInfo.size = 0;
                                    firstDone = true;
                                } else {
                                    bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                                    // Only sync samples of the source are marked as key frames.
                                    bufferInfo.flags = (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                                    mediaMuxer.writeSampleData(trackIndex, sampleBuffer, bufferInfo);
                                    mediaExtractor.advance();
                                }
                            }
                            boolean secondDone = false;
                            // The second source is copied only after the first is exhausted, so
                            // the muxer receives all of track one before any of track two.
                            while (!secondDone) {
                                bufferInfo2.offset = 100;
                                int sampleSize2 = mediaExtractor2.readSampleData(sampleBuffer2, 100);
                                bufferInfo2.size = sampleSize2;
                                if (bufferInfo.size < 0 || sampleSize2 < 0) {
                                    bufferInfo2.size = 0;
                                    secondDone = true;
                                } else {
                                    bufferInfo2.presentationTimeUs = mediaExtractor2.getSampleTime();
                                    // Every sample of the second source is flagged as a key frame,
                                    // whatever its own sample flags say.
                                    bufferInfo2.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                    mediaMuxer.writeSampleData(trackIndex2, sampleBuffer2, bufferInfo2);
                                    mediaExtractor2.advance();
                                }
                            }
                            // stop() finalizes the MP4 file; the finally block releases the muxer
                            // again inside its own try so an error there does not escape run().
                            mediaMuxer.stop();
                            mediaMuxer.release();
                            result = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = -1;
                        } finally {
                            if (mediaExtractor != null) {
                                mediaExtractor.release();
                            }
                            if (mediaExtractor2 != null) {
                                mediaExtractor2.release();
                            }
                            if (mediaMuxer != null) {
                                try {
                                    mediaMuxer.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        result = -1;
                    }
                } else {
                    result = -1;
                }
                // The service is read from the handler again for the reporting step that follows
                // the build.
                RecordService recordService2 = (RecordService) dispatchHandler.getTarget();
                // On failure only notifyDone runs, so the intermediate files are left in place.
                if (result != 0) {
                    recordService2.notifyDone();
                    break;
                } else {
                    recordService2.sendLogToClient(7, recordService2.sessionId, "MSG_DONE");
                    // Deletes the five intermediate paths; saveDirPath, which holds the result, is
                    // kept.
                    RecordService.deleteIfExists(recordService2.videoFilePath);
                    RecordService.deleteIfExists(recordService2.audioFilePath);
                    RecordService.deleteIfExists(recordService2.mp4FilePath);
                    RecordService.deleteIfExists(recordService2.thumbFilePath);
                    RecordService.deleteIfExists(recordService2.snapshotFilePath);
                    String message = recordService2.getString(2131755122);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Tapping the notification opens saveDirPath through a VIEW intent typed as
                    // video.
                    intent.setDataAndType(Uri.parse(recordService2.saveDirPath), "video/*");
                    PendingIntent pendingIntent = PendingIntent.getActivity(recordService2, 0, intent, 201326592);
                    Notification.Builder builder = new Notification.Builder(recordService2);
                    builder.setSmallIcon(2131231242).setContentTitle(recordService2.getString(2131755174)).setContentText(message).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setStyle(new Notification.BigTextStyle(builder).setBigContentTitle(recordService2.getString(2131755174)).bigText(message));
                    builder.setColor(Color.parseColor("#FF00B0D0"));
                    // On Android 8 and later the notification is only shown if a channel with this
                    // id already exists.
                    builder.setChannelId("uap");
                    Notification notification = builder.build();
                    // A fixed notification id makes each later success replace this notification
                    // instead of adding another.
                    recordService2.notificationManager.notify(2131757611, notification);
                    break;
                }
            case 3:
                BleDevice bleDevice = (BleDevice) this.target;
                DeviceCommand deviceCommand = bleDevice.getState();
                // When the pending command is Unlock and unlocking has already begun, the device
                // is marked unlocked and the unlock is requested again instead of reporting a
                // failure.
                if (deviceCommand == DeviceCommand.Unlock && bleDevice.getUnlockStarted()) {
                    bleDevice.setUnlocked(true);
                    bleDevice.requestUnlock();
                    break;
                } else {
                    BleManager bleManager = bleDevice.getCallback();
                    // Without a callback the failure is not reported at all.
                    if (bleManager != null) {
                        int failureStatus = this.arg;
                        try {
                            if (bleManager.device == null) {
                                Log.d("onFail", "mBLEdevice = null");
                            } else {
                                Log.d("onFail", "action - " + deviceCommand + " failure status " + failureStatus);
                                // A failed Lock also clears serviceReady and disconnects before
                                // the failure is posted.
                                if (deviceCommand == DeviceCommand.Lock) {
                                    bleManager.serviceReady = false;
                                    bleManager.disconnect();
                                }
                                // Posts message what 0 with the failed command as obj to the
                                // manager's handler, which handles it on that handler's thread.
                                bleManager.handler.obtainMessage(0, deviceCommand).sendToTarget();
                            }
                        } catch (Exception e) {
                            // Exceptions while reporting are only logged and do not propagate out
                            // of run().
                            Log.d("onFail", "Exception = " + e.getMessage());
                        }
                        break;
                    }
                }
                break;
            case 7:
                ((AudioStreamer) this.target).request.onTalkError(this.arg);
                break;
        }
    }
}
