/*
 * Fetches event data and snapshot images for clients that send it Messenger commands. Commands 3,
 * 5 and 6 start request chains on the OpenApiController taken from the DataHolder. Their 1619 and
 * 1604 answers in onResponse refresh the FileCache, then load inline raw events or start one
 * DownloadThread per remote file; the last thread to end reports 102 or fetches the next day from
 * eventIndex. Command 4 gives a SnapshotDownloader a list of EventItems: it requests image lists
 * one at a time, crops and saves the matching frame, and reports 103 per image and 104 at the end.
 */
package com.solsalix.unify.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.JsonReader;

import lib.cloud.common.data.DataHolder;
import lib.cloud.common.net.openapi.ApiMessage;
import lib.cloud.common.net.openapi.ApiResponseListener;
import lib.cloud.common.net.openapi.OpenApiController;
import lib.cloud.common.net.openapi.model.EventFile;
import lib.cloud.common.net.openapi.model.EventImage;
import lib.cloud.common.net.openapi.model.EventItem;
import lib.cloud.common.net.openapi.model.ImageList;
import lib.cloud.common.util.log.AppLog;
import lib.event.core.cache.FileCache;
import lib.event.core.util.Utils;
import lib.parse.json.core.event.reader.EventFileReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The service's own onResponse serves only the event-list chains. Each SnapshotDownloader
 * registers separately for image-list answers. The service listens only while registerClient has
 * added it and removeClient has not yet seen the client list empty.
 */
public class GetEventService extends Service implements ApiResponseListener {
    /**
     * Assigned only in setDataHolder, so that call has to come before commands 3 to 6 are handled,
     * since those paths call it directly.
     */
    public OpenApiController apiController;
    /**
     * Clients send commands to this Messenger, and its binder is what onBind returns.
     * IncomingHandler runs on the thread that created the service.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Reply Messengers of registered clients, each held once. Every report goes to all of them.
     */
    public ArrayList<Messenger> clients = new ArrayList<Messenger>();
    public LocalBinder binder = new LocalBinder();
    public SnapshotDownloader snapshotDownloader;
    public FileCache fileCache;
    /**
     * Threads of the current file batch that have not ended yet. checkDownloadsDone treats an
     * empty list as a finished batch, and access from the threads synchronizes on the list.
     */
    public List<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
    /**
     * Spaces image-list requests 500 ms apart on the service's thread. onUnbind drops any request
     * still pending.
     */
    public Handler handler = new Handler();
    /**
     * Runs the BitmapDownloadTasks with three core threads. A SynchronousQueue holds no tasks, so
     * a task that finds no idle thread gets a new thread, with no practical upper bound. Threads
     * beyond the core end as soon as they go idle.
     */
    public ExecutorService executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue());
    public DataHolder dataHolder;
    /**
     * Kept from command 3 so the 1619 answer tagged 3 can request the same range.
     */
    public Long startTime;
    public Long endTime;
    /**
     * File list from the last 1604 answer. For tag 5 it waits here until the 1619 answer loads its
     * raw entry.
     */
    public List<EventFile> files;
    /**
     * Remaining day keys in yyyyMMdd form from command 6. requestNextDay consumes them from the
     * front. While the list is non-empty, each completion fetches another day instead of reporting
     * 102.
     */
    public List<String> eventIndex;
    public String filesPath;
    /**
     * sendMessageToClients reads this at send time, so a later command 3, 4, 5 or 6 decides
     * whether completion is sent as 106.
     */
    public int lastMessageType;

    /**
     * Routes commands by what. 1 and 2 add or remove a reply Messenger, 3, 5 and 6 start request
     * chains, and 4 starts snapshot downloads.
     */
    class IncomingHandler extends Handler {
        public IncomingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // This is recorded before dispatch because sendMessageToClients rewrites every
            // outgoing type to 106 while the last received message was 6. Register and unregister
            // messages are not recorded.
            if (msg.what != 1 && msg.what != 2) {
                GetEventService.this.lastMessageType = msg.what;
            }
            switch (msg.what) {
                case 1:
                    GetEventService.this.registerClient(msg);
                    break;
                case 2:
                    GetEventService.this.removeClient(msg);
                    break;
                case 3:
                    if (msg.getData() != null) {
                        // A missing key reads as 0 from the Bundle, so the range then starts or
                        // ends at time zero.
                        GetEventService.this.startTime = Long.valueOf(msg.getData().getLong("StartTime"));
                        GetEventService.this.endTime = Long.valueOf(msg.getData().getLong("EndTime"));
                        // onResponse handles a 1619 result tagged 3 by refreshing the FileCache
                        // and requesting events from startTime to endTime. It handles the 1604
                        // result tagged 3 by starting the file downloads.
                        GetEventService.this.apiController.request(Integer.valueOf(3));
                    }
                    break;
                case 4: {
                    // start downloading the snapshots handed over in the data holder
                    List<EventItem> list = (List) GetEventService.this.dataHolder.map.get("id_download_snapshot");

                    if (GetEventService.this.snapshotDownloader != null) {
                        // Resetting the old downloader forgets its pending tasks and removes it as
                        // a listener, so its late image-list answers are ignored.
                        GetEventService.this.snapshotDownloader.reset();
                    }
                    // A fresh downloader starts with lastItemIndex and finishedCount at 0, so each
                    // command 4 walks its list from the start.
                    GetEventService.this.snapshotDownloader = new SnapshotDownloader(GetEventService.this.apiController);
                    SnapshotDownloader downloader = GetEventService.this.snapshotDownloader;
                    if (list != null) {
                        if (downloader.items == null) {
                            downloader.items = new ArrayList<EventItem>();
                        }
                        // Items are added one by one into the downloader's own list, so later
                        // changes to the DataHolder list leave this batch alone.
                        for (int i = 0; i < list.size(); i++) {
                            ((List) downloader.items).add(list.get(i));
                        }
                    }
                    // Registered before downloadNext sends the first request, so 1614 answers
                    // reach SnapshotDownloader.onResponse.
                    downloader.api.addListener(downloader);
                    downloader.downloadedCount = 0;
                    // neededCount covers only the items that downloadNext will request.
                    downloader.neededCount = downloader.countNeeded();
                    AppLog.debug("GetEventService", "start", "nNeedDownload " + downloader.neededCount);
                    // With no items to download there is nothing to request, and no 104 is sent.
                    if (downloader.neededCount > 0) {
                        downloader.downloadNext();
                    }
                    break;
                }
                case 5:
                    if (msg.getData() != null) {
                        Long st = Long.valueOf(msg.getData().getLong("StartTime"));
                        Long et = Long.valueOf(msg.getData().getLong("EndTime"));
                        // Unlike command 3, the range is not stored. The 1604 result tagged 5
                        // keeps the file list and calls request(5). The 1619 result tagged 5 then
                        // loads the raw events and reports 105.
                        GetEventService.this.apiController.requestEvents(st, et, Integer.valueOf(5));
                    }
                    break;
                case 6:
                    if (msg.getData() != null) {
                        List<String> list1 = msg.getData().getStringArrayList("EventIndex");
                        // Copied so requestNextDay can remove entries without changing the
                        // Bundle's list.
                        GetEventService.this.eventIndex = new ArrayList(list1);
                        // The 1619 result tagged 6 refreshes the cache and calls requestNextDay,
                        // which asks for one day of events tagged 3.
                        GetEventService.this.apiController.request(Integer.valueOf(6));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onBind does not return this binder; it hands out the Messenger's binder instead.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Loads the events of one remote event file into the FileCache. When the thread ends, whether
     * or not it succeeded, it removes itself from downloadThreads and checks whether the batch is
     * done.
     */
    class DownloadThread extends Thread {
        public String url;
        public String fileName;

        public DownloadThread(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try {
                // A name already in downloadedNames is skipped, yet the thread still counts as
                // finished below.
                if (!GetEventService.this.fileCache.downloadedNames.contains(this.fileName)) {
                    GetEventService.this.fileCache.markDownloading(this.fileName);
                    String filePath = GetEventService.this.getCnvrPath() + this.fileName;
                    File file = new File(filePath);
                    BufferedInputStream istream = null;
                    FileInputStream fs = null;
                    // use the cached file if there is one, otherwise fetch it
                    if (file.exists()) {
                        fs = new FileInputStream(file);
                        istream = new BufferedInputStream(fs);
                    } else {
                        URLConnection ucon = new URL(this.url).openConnection();
                        // Connect and read each time out after 15 seconds. A timeout throws, is
                        // logged by the outer catch, and the thread still ends in
                        // checkDownloadsDone.
                        ucon.setConnectTimeout(15000);
                        ucon.setReadTimeout(15000);
                        istream = new BufferedInputStream(ucon.getInputStream());
                    }
                    // The reader expects an object whose data member is an array. After
                    // readEventFile, endArray requires that array to be closed, so one event file
                    // is read from it.
                    JsonReader reader = new JsonReader(new InputStreamReader(istream, "UTF-8"));
                    List<EventFile> resultList = new ArrayList();
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (reader.nextName().equals("data")) {
                                reader.beginArray();
                                resultList.add(EventFileReader.readEventFile(reader));
                                reader.endArray();
                            }
                        }
                        reader.endObject();
                    } catch (Exception e) {
                        // A parse error is printed and reading stops. Files read before the error
                        // are still loaded below.
                        e.printStackTrace();
                    }
                    for (EventFile item : resultList) {
                        if (!(item == null || item.events == null)) {
                            GetEventService.this.fileCache.loadEvents(item.events, false);
                        }
                    }
                    if (fs != null) {
                        fs.close();
                    }
                    istream.close();
                    reader.close();
                }
            } catch (Exception ex) {
                AppLog.error("GetEventService", "DownloadThread", ex.getMessage());
            }
            // Removal comes before the check, so the thread that empties the list is the one that
            // reports the batch as done.
            GetEventService.this.removeDownloadThread(this);
            AppLog.debug("GetEventService", "checkDownloadThread", "size = " + GetEventService.this.downloadThreads.size());
            GetEventService.this.checkDownloadsDone();
        }
    }

    /**
     * Downloads snapshot images for one list of EventItems, with one image-list request
     * outstanding at a time. downloadNext sends the request. onResponse starts a
     * BitmapDownloadTask for a 200 answer and schedules the next request after 500 ms. Finished
     * tasks and failed answers both move finishedCount toward neededCount.
     */
    public class SnapshotDownloader implements ApiResponseListener {
        public OpenApiController api;
        /**
         * Counts image lists that led to a BitmapDownloadTask. It is only written to the log.
         */
        public int downloadedCount = 0;
        /**
         * Raised by each finished bitmap task and each failed image-list answer. Reaching the
         * needed count sends 104.
         */
        public int finishedCount = 0;
        public List<EventItem> items;
        /**
         * Next item downloadNext will examine. It only grows, and the index of the requested item
         * travels with the request so the answer can find the item.
         */
        public int lastItemIndex = 0;
        public int neededCount = 0;
        /**
         * Tasks returned by downloadImage whose answers are still awaited. An answer is handled
         * only if its task is found here and removed, so clearing this list makes late answers be
         * ignored.
         */
        public List<Object> tasks = new ArrayList();

        /**
         * Finds the image whose time span covers the event and cuts out the frame for the event
         * time. It saves the frame under the cnvr directory and reports progress on the main
         * thread.
         */
        public class BitmapDownloadTask extends AsyncTask {
            public EventItem event;
            public ImageList imageInfo;
            public String imageName = "";
            public int totalCount;

            /**
             * imageInfo is set by onResponse before execute. Without it, or without an event, the
             * task returns null and still counts as finished.
             */
            @Override
            public Object doInBackground(Object[] objectArr) {
                Bitmap bmp = null;
                this.event = ((EventItem[]) objectArr)[0];
                if (this.event != null && this.imageInfo != null) {
                    long target = this.event.time;
                    try {
                        for (EventImage image : this.imageInfo.images) {
                            String url = image.url;
                            // Five comma-separated integers, as the crop below uses them: column
                            // count, row count, frame width, frame height, and seconds per frame.
                            String[] attributes = image.attributes.split(",");
                            // Both ends are inclusive. The first image in list order that covers
                            // the target is used, and a bad attribute set on it ends the task with
                            // null instead of trying later images.
                            if (image.getStartTime() <= target && image.endTime >= target) {
                                if (attributes.length != 5) {
                                    AppLog.info("GetEventService", "downloadImage", "Attribute deos not have 5 units");
                                    return null;
                                }
                                Integer ncol = Integer.valueOf(attributes[0]);
                                Integer nrow = Integer.valueOf(attributes[1]);
                                Integer row = Integer.valueOf(attributes[2]);
                                Integer col = Integer.valueOf(attributes[3]);
                                Integer interval = Integer.valueOf(attributes[4]);
                                // Any zero would give an empty grid, a zero-sized crop or a zero
                                // interval, so the task gives up.
                                if (ncol == 0 || nrow == 0 || row == 0 || col == 0 || interval == 0) {
                                    AppLog.info("GetEventService", "downloadImage", "Attribute has 0");
                                    return null;
                                }
                                Bitmap cropped = null;
                                try {
                                    URL aURL = new URL(url);
                                    AppLog.debug("GetEventService", "DownloadImagesTask", "DownloadImages Path:" + url);
                                    URLConnection conn = aURL.openConnection();
                                    InputStream is = ((HttpURLConnection) conn).getInputStream();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // RGB_565 uses two bytes per pixel instead of four, which
                                    // halves the memory for the full sheet before it is cropped.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    bmp = BitmapFactory.decodeStream(is, null, options);
                                    is.close();
                                    ((HttpURLConnection) conn).disconnect();
                                } catch (Exception e) {
                                    // A failed download leaves bmp null, and the loop moves on to
                                    // the next image in the list.
                                    AppLog.error("GetEventService", "downloadImage", "<<download fail>>:" + e.getMessage());
                                }
                                boolean looppass = true;
                                if (bmp == null) {
                                    AppLog.info("GetEventService", "downloadImage", "BMP is null");
                                }
                                else {
                                    // the image is a grid of frames, each covering "interval" seconds
                                    int index = 0;
                                    // Frames are numbered row by row, so index equals y times ncol
                                    // plus x. Example: image start 1,000,000 ms (1000 s), interval
                                    // 10, ncol 4, event at 1,025,000 ms (1025 s). Index 2 spans
                                    // 1020 to 1030 s, so x is 2, y is 0, and the crop starts at (2
                                    // * row, 0).
                                    for (int y = 0; y < nrow && looppass; y++) {
                                        int x = 0;
                                        while (x < ncol && looppass) {
                                            long imageStartTimeSec = image.getStartTime() / 1000L;
                                            long targetSec = target / 1000L;
                                            // Both bounds are inclusive, so a time on a boundary
                                            // matches the earlier frame, which the scan reaches
                                            // first.
                                            if (imageStartTimeSec + interval * index <= targetSec && targetSec <= imageStartTimeSec + (index + 1) * interval) {
                                                // The third attribute serves as the frame width and
                                                // the fourth as its height. A crop past the sheet's
                                                // edge throws and is caught below.
                                                cropped = Bitmap.createBitmap(bmp, row * x, col * y, row, col);
                                                // Must equal the name isImageCached builds, so a
                                                // frame already saved is not requested again.
                                                this.imageName = this.event.getImageName() + "_" + this.event.time + ".jpg";
                                                saveBitmap(cropped, this.imageName);
                                                looppass = false;
                                            }
                                            index++;
                                            x++;
                                        }
                                    }
                                    // The full sheet is freed here. If no frame matched, cropped
                                    // stays null and nothing was saved.
                                    bmp.recycle();
                                    System.gc();
                                    return cropped;
                                }
                            }
                        }
                        // Reached only when no covering image gave a bitmap, so this returns null.
                        return bmp;
                    } catch (Exception e) {
                        // An exception such as a non-numeric attribute or an out-of-range crop
                        // returns whatever bmp holds. onPostExecute recycles it if it is not null.
                        AppLog.error("GetEventService", "downloadImage", "get Bitmap execption, msg=" + e.getMessage());
                        return bmp;
                    }
                }
                return null;
            }

            /**
             * Runs on the main thread. Every completion counts toward finishedCount, with or
             * without a bitmap. The returned bitmap is only recycled, because the frame is already
             * on disk.
             */
            @Override
            public void onPostExecute(Object result) {
                try {
                    Bitmap getbitmap = (Bitmap) result;
                    if (getbitmap != null) {
                        getbitmap.recycle();
                        AppLog.debug("GetEventService", "(T_T)", String.format("nDownloadCount:%d nNeedDownload:%d", Integer.valueOf(SnapshotDownloader.this.downloadedCount), Integer.valueOf(SnapshotDownloader.this.neededCount)));
                    }
                    SnapshotDownloader.this.finishedCount++;
                    // totalCount is the needed count taken in onPreExecute. Reaching it reports 104
                    // and detaches the downloader.
                    if (SnapshotDownloader.this.finishedCount >= this.totalCount) {
                        if (SnapshotDownloader.this.items != null) {
                            SnapshotDownloader.this.items.clear();
                        }
                        GetEventService.this.sendMessageToClients(104);
                        SnapshotDownloader.this.reset();
                        return;
                    } else if (this.event != null) {
                        // Every completion before the last one sends 103, with the event time as
                        // the message obj.
                        GetEventService.this.sendTimeToClients(this.event.time.longValue());
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    AppLog.error("GetEventService", "onPostExecute", "onPostExecute, msg=" + e.getMessage());
                }
            }

            @Override
            public void onPreExecute() {
                // neededCount is fixed when the batch starts, so every task copies the same total.
                if (SnapshotDownloader.this.items != null) {
                    this.totalCount = SnapshotDownloader.this.neededCount;
                }
                super.onPreExecute();
            }

            /**
             * Writes the frame as a JPEG at quality 100 into filesPath/cnvr and creates that
             * directory if it is missing. Failures are logged, and the stream is still flushed and
             * closed.
             */
            public final void saveBitmap(Bitmap bmp, String fileName) {
                String path = GetEventService.this.filesPath + "/cnvr";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                file = new File(path, fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        path = path + "/" + fileName;
                    }
                    if (out == null) {
                        return;
                    }
                } catch (Exception e) {
                    AppLog.error("GetEventService", "saveFile", e.getMessage());
                    e.printStackTrace();
                    if (out == null) {
                        return;
                    }
                } catch (Throwable th) {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (Exception e2) {
                            AppLog.error("GetEventService", "saveFile", e2.getMessage());
                        }
                    }
                    throw th;
                }
                try {
                    out.flush();
                    out.close();
                } catch (Exception e22) {
                    AppLog.error("GetEventService", "saveFile", e22.getMessage());
                }
            }
        }

        /**
         * With a null controller, api and items stay null.
         */
        public SnapshotDownloader(OpenApiController api) {
            if (api == null) {
                return;
            }
            this.finishedCount = 0;
            this.api = api;
            this.items = new ArrayList();
        }

        /**
         * Sends at most one request per call. It skips items whose info code is not 22, whose
         * value is invalid, or that already have a cached JPEG, and requests the first item left
         * with its list index as the tag.
         */
        public void downloadNext() {
            try {
                // request the image list for the next item that has no cached snapshot
                while (this.lastItemIndex < this.items.size()) {
                    EventItem evt = (EventItem) this.items.get(this.lastItemIndex);
                    if (evt.info != null && evt.info.code.intValue() == 22 && Utils.isValidValue(evt.info.value) && !this.isImageCached(evt.getImageName(), evt.time)) {
                        String imageName = evt.getImageName();
                        AsyncTask task = this.api.downloadImage(imageName, null, null, evt.time, Integer.valueOf(this.lastItemIndex));
                        this.tasks.add(task);
                        // Advancing before the answer arrives makes the next call start after this
                        // item.
                        this.lastItemIndex++;
                        return;
                    }
                    this.lastItemIndex++;
                }
            } catch (Exception ex) {
                // Any exception reports 104 at once, without calling reset.
                AppLog.info("GetEventService", "getImageURL", "Exception:" + ex.getMessage());
                GetEventService.this.sendMessageToClients(104);
            }
        }

        /**
         * Detaches the downloader. Pending tasks are forgotten, so an answer still in flight finds
         * no match, and the controller no longer calls back.
         */
        public void reset() {
            this.tasks.clear();
            this.api.removeListener(this);
            this.finishedCount = 0;
        }

        /**
         * Checks the same path saveBitmap writes: filesPath/cnvr/imageName_time.jpg.
         */
        public final boolean isImageCached(String imageName, Long time) {
            String fname = GetEventService.this.filesPath + "/cnvr/" + imageName + "_" + time + ".jpg";
            File f = new File(fname);
            if (f.canRead()) {
                return true;
            }
            return false;
        }

        /**
         * Uses the same tests as downloadNext, so neededCount equals the requests a full run
         * sends, as long as no file appears in between. Example: three items with codes 22, 22 and
         * 5, one of them already cached, give 1.
         */
        private int countNeeded() {
            int n = 0;
            for (EventItem evt : this.items) {
                if (evt.info != null && evt.info.code.intValue() == 22 && Utils.isValidValue(evt.info.value) && !this.isImageCached(evt.getImageName(), evt.time)) {
                    n++;
                }
            }
            return n;
        }

        /**
         * Handles only 1614 image-list answers for tasks this downloader sent. r.type carries the
         * item index passed to downloadImage.
         */
        @Override
        public void onResponse(int msgType, Object result) {
            AppLog.info("GetEventService", "onOpenApiRcv", "+.+");
            if (result != null) {
                boolean canProcess = false;
                ApiMessage.Result r = (ApiMessage.Result) result;
                switch (msgType) {
                    case 1614:
                        if (r.task != null) {
                            for (int i = 0; i < this.tasks.size(); i++) {
                                if (((Object) this.tasks.get(i)).equals(r.task)) {
                                    this.tasks.remove(i);
                                    canProcess = true;
                                    break;
                                }
                            }
                        }
                        // The item is looked up by the returned index, not by lastItemIndex, which
                        // has already moved past it.
                        if (canProcess && r.code.intValue() == 200) {
                            Integer idx = r.type;
                            ImageList imgs = (ImageList) r.payload;
                            BitmapDownloadTask task = new BitmapDownloadTask();
                            task.imageInfo = imgs;
                            task.executeOnExecutor(GetEventService.this.executor, new EventItem[]{(EventItem) this.items.get(idx.intValue())});
                            this.downloadedCount++;
                            // Once the list is used up, no further request is scheduled, and the
                            // remaining bitmap tasks finish the batch.
                            if (this.lastItemIndex < this.items.size()) {
                                GetEventService.this.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        SnapshotDownloader.this.downloadNext();
                                    }
                                }, 500L);
                            }
                        } else if (canProcess) {
                            // A failed image list still counts as finished, and the next item is
                            // requested.
                            this.finishedCount++;
                            // Example: neededCount 3, two bitmap tasks done and one failed answer.
                            // finishedCount reaches 3 and 104 is sent here.
                            if (this.finishedCount >= this.neededCount) {
                                GetEventService.this.sendMessageToClients(104);
                                this.reset();
                            } else if (this.lastItemIndex < this.items.size()) {
                                GetEventService.this.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        SnapshotDownloader.this.downloadNext();
                                    }
                                }, 500L);
                            }
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * apiController is taken from the OpenApiCtrl entry, and this is its only assignment.
     */
    public void setDataHolder(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.apiController = (OpenApiController) this.dataHolder.map.get("OpenApiCtrl");
    }

    public void removeDownloadThread(DownloadThread t) {
        try {
            if (this.downloadThreads != null) {
                synchronized (this.downloadThreads) {
                    this.downloadThreads.remove(t);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the first non-null key, parses it as yyyyMMdd in the default time zone, and requests
     * that day's events tagged 3. The answer therefore goes through startDownloads like a command
     * 3 range. Keys are consumed even when parsing then fails; the exception is printed and no
     * request is sent.
     */
    public final void requestNextDay() {
        if (this.eventIndex != null && this.eventIndex.size() > 0) {
            try {
                String idx = null;
                while (idx == null) {
                    idx = (String) this.eventIndex.get(0);
                    this.eventIndex.remove(0);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date d = sdf.parse(idx);
                Long e1 = Long.valueOf(d.getTime());
                // one day later
                Long e2 = Long.valueOf(d.getTime() + 86400000L);
                this.apiController.requestEvents(e1, e2, Integer.valueOf(3));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends 100 to each client and ignores failed sends.
     */
    public void broadcastStatus() {
        Iterator i$ = this.clients.iterator();
        while (i$.hasNext()) {
            Messenger m = (Messenger) i$.next();
            try {
                m.send(Message.obtain(null, 100));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.filesPath = getFilesDir().getPath();
        AppLog.debug("GetEventService", "GetEventService path:", this.filesPath);
        this.fileCache = FileCache.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels pending delayed downloadNext calls and stops event-list callbacks. A running
     * SnapshotDownloader stays a listener until it is reset.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.apiController != null) {
            this.apiController.removeListener(this);
        }
        return super.onUnbind(intent);
    }

    /**
     * DownloadThread looks here for a local copy of an event file, named by the file's fileName.
     */
    public String getCnvrPath() {
        return this.filesPath + "/cnvr/file/";
    }

    /**
     * Handles the event-list chains by tag. 1619 results refresh the FileCache and move the chain
     * on, and 1604 results carry the file list. Tag 3 covers both command 3 and the per-day
     * requests from requestNextDay.
     */
    @Override
    public void onResponse(int msgType, Object result) {
        if (result == null)
            return;
        ApiMessage.Result r = (ApiMessage.Result) result;
        switch (msgType) {
            case 1604:
                // An empty payload reports 100 and then 102, without taking the next day from
                // eventIndex.
                if (r.type.intValue() == 3 || r.type.intValue() == 6) {
                    if (r.payload != null) {
                        this.files = (List<EventFile>) r.payload;
                        new Thread() {
                            public void run() {
                                try {
                                    startDownloads(files);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    else {
                        broadcastStatus();
                        sendMessageToClients(102);
                    }
                }
                else if (r.type.intValue() == 5) {
                    if (r.payload != null)
                    {
                        // Only kept here. The 1619 result tagged 5 loads the raw entry.
                        files = (List<EventFile>) r.payload;
                        apiController.request(Integer.valueOf(5));
                    }
                }
                break;
            case 1619:
                // The cache is updated only for code 200 with a payload, but the chain goes on
                // whatever the code.
                if (r.code.intValue() == 200 && r.payload != null)
                    FileCache.getInstance().update((HashMap) r.payload);
                if (r.type.intValue() == 3)
                    apiController.requestEvents(startTime, endTime, Integer.valueOf(3));
                else if (r.type.intValue() == 5) {
                    new Thread() {
                        public void run() {
                            try {
                                // Only the first raw entry after sorting is loaded, with true.
                                // Other files of a tag 5 answer are not fetched, and 105 is sent
                                // even when no raw entry exists.
                                List<EventFile> filesT = files;
                                if (fileCache != null && filesT != null) {
                                    Collections.sort(filesT);
                                    Iterator i$ = filesT.iterator();
                                    while (i$.hasNext()) {
                                        EventFile f = (EventFile) i$.next();
                                        if (f.getName().toLowerCase().equals("raw")) {
                                            fileCache.loadEvents(f.events, true);
                                            break;
                                        }
                                    }
                                }
                                sendMessageToClients(105);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                }
                else if (r.type.intValue() == 6)
                    requestNextDay();
                break;
        }
    }

    /**
     * When the last client leaves, snapshot downloads are detached and the service stops
     * listening, so later answers reach no one.
     */
    public void removeClient(Message msg) {
        if (!(this.clients == null || msg.replyTo == null)) {
            synchronized (this.clients) {
                this.clients.remove(msg.replyTo);
            }
        }
        if (this.clients != null && this.clients.size() == 0 && this.snapshotDownloader != null) {
            this.snapshotDownloader.reset();
        }
        if (this.apiController != null && this.clients.size() == 0) {
            this.apiController.removeListener(this);
        }
    }

    /**
     * Adds the reply Messenger once, and registers the service as a listener on every
     * registration.
     */
    public void registerClient(Message msg) {
        if (msg != null && msg.replyTo != null) {
            synchronized (this.clients) {
                if (!this.clients.contains(msg.replyTo)) {
                    this.clients.add(msg.replyTo);
                }
            }
            if (this.apiController != null) {
                this.apiController.addListener(this);
            }
        }
    }

    /**
     * Runs on its own thread. Raw entries load into the FileCache at once, and other entries with
     * a url each get a DownloadThread. Completion is reported once: by the single-raw branch, by
     * checkDownloadsDone right away when no thread starts, or by the last thread. Example: one raw
     * file and one remote file load the raw events, start one thread, and that thread's end
     * reports.
     */
    public final void startDownloads(final List<EventFile> filesT) {
        // Clearing first makes checkDownloadsDone count only this batch's threads.
        this.downloadThreads.clear();
        if (fileCache != null && filesT != null) {
            if (filesT.size() == 0) {
                if (this.eventIndex != null && this.eventIndex.size() > 0) {
                    requestNextDay();
                } else {
                    sendMessageToClients(102);
                }
                return;
            }
            Collections.sort(filesT);
            // Threads are collected and started only after the whole batch is added.
            List<DownloadThread> batch = new ArrayList<DownloadThread>();
            boolean reported = false;
            Iterator i$ = filesT.iterator();
            while (i$.hasNext()) {
                EventFile f = (EventFile) i$.next();
                // "raw" entries carry their events inline, the others are fetched from their url
                if (f.name.toLowerCase().equals("raw")) {
                    fileCache.loadEvents(f.events, true);
                    // A list holding only a raw entry is reported here. With more entries, the
                    // later checks report it.
                    if (filesT.size() == 1) {
                        reported = true;
                        if (this.eventIndex != null && this.eventIndex.size() > 0) {
                            requestNextDay();
                        } else {
                            sendMessageToClients(102);
                        }
                    }
                }
                else {
                    String url = f.url;
                    // Entries without a url are skipped and add nothing to wait for.
                    if (url != null && url.length() > 0) {
                        DownloadThread dt = new DownloadThread(url, f.fileName);
                        addDownloadThread(dt);
                        batch.add(dt);
                    }
                }
            }
            // A batch that starts no thread and was not reported above is reported here.
            if (batch.isEmpty() && !reported) {
                checkDownloadsDone();
            }
            // Every thread is already in downloadThreads before any starts, so a fast thread
            // cannot see an empty list and report the batch early.
            for (DownloadThread t : batch) {
                t.start();
            }
        }
    }

    /**
     * Sends under the clients lock and skips failed sends.
     */
    public void sendMessageToClients(int msgType) {
        synchronized (this.clients) {
            Iterator i$ = this.clients.iterator();
            while (i$.hasNext()) {
                Messenger m = (Messenger) i$.next();
                try {
                    // downloads started by an event index request are reported as 106
                    if (this.lastMessageType == 6)
                        msgType = 106;
                    m.send(Message.obtain(null, msgType));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reports 103 with the event time as the message obj.
     */
    public void sendTimeToClients(long time) {
        Iterator i$ = this.clients.iterator();
        while (i$.hasNext()) {
            Messenger m = (Messenger) i$.next();
            try {
                m.send(Message.obtain(null, 103, Long.valueOf(time)));
            } catch (Exception e) {
            }
        }
    }

    public void addDownloadThread(DownloadThread t) {
        try {
            if (this.downloadThreads != null) {
                synchronized (this.downloadThreads) {
                    this.downloadThreads.add(t);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after each thread ends and for batches that start no thread. With none left, it
     * fetches the next day while eventIndex has entries. Only after that does it send 102, which
     * goes out as 106 after a command 6.
     */
    public void checkDownloadsDone() {
        if (this.downloadThreads.size() == 0) {
            if (this.eventIndex != null && this.eventIndex.size() > 0) {
                requestNextDay();
            } else {
                sendMessageToClients(102);
            }
        }
    }
}
