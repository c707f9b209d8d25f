package app.adapter

import app.connection.ConnectionManager
import app.device2.Callback2
import base.PermissionResultListener

import app.files.FileUtils
import app.help.HelpFragment
import app.json.JsonParser
import app.liveview2.LiveViewPlayer2
import app.memoir.MemoirDownloadListener
import app.memoir.MemoirFragment
import app.memoir.download.DownloadCallback
import app.memoir.download.DownloadEntry
import app.memoir.download.DownloadItem
import app.memoir.download.DownloadManager
import app.memoir.download.DownloadProgress
import app.memoir.download.DownloadQueue
import app.memoir.download.DownloadRequest
import app.memoir.download.DownloadTaskBuilder
import app.memoir.download.ScheduledTask
import app.memoirview.MemoirPlayerFragment
import app.navigation.MessageEvent
import app.socket.ClientEntry
import app.socket.SocketClient
import app.socket.SocketListener
import app.util.Logger
import app.util.NameUtils
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.help.main.HelpViewModel
import java.security.MessageDigest
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap

/**
 * Delegate whose behaviour is selected by [kind]; [target] holds the wrapped object.
 */
@Suppress("UNCHECKED_CAST")
class TaggedDelegate(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : DownloadCallback, Callback2,
    PermissionResultListener, SocketListener {

    /**
     * Each constructor fixes kind to match what it stores in target. Methods cast target by kind,
     * so a mismatched pair fails with ClassCastException.
     */

    override fun onTimeout() {
        (target as LiveViewPlayer2).handleFailure()
    }

    /**
     * retryCount values 0, 1 and 2 lead to a retry. A retry returns early, so progress, the active
     * map and processNext are left untouched.
     */
    fun onRequestFinished(request: DownloadRequest, errorCode: Int) {
        val driver = target as DownloadQueue
        // A failed request is retried up to three times before it is reported
        if (errorCode != 0) {
            val tryCount = request.retryCount
            if (tryCount < 3) {
                request.retryCount = tryCount + 1
                Thread(B5.b_2(request, 7)).start()
                return
            }
        }
        if (driver.progress as DownloadProgress? != null) {
            // remaining drops once per entry, and the listener is updated once per entry.
            for (entry in request.entries as ArrayList<DownloadEntry>) {
                val t = driver.progress as DownloadProgress
                t.remaining--
                if (errorCode != 0) {
                    t.failedEntries.add(entry)
                }
                val listener = t.listener
                if (listener != null) {
                    listener.onUpdate(t.taskId, t.getState())
                }
            }
        }
        (driver.activeRequests as ConcurrentHashMap<Any?, Any?>).remove(request.key)
        if (driver.autoNext) {
            driver.processNext()
        }
    }

    /**
     * Text that does not parse to a map, or has no command, is ignored. keep_alive stops here
     * without notifying. Every other command, including a failed sign_in, is passed on with code
     * 4.
     */
    fun onMessage(s: String?) {
        val loader = target as SocketClient
        val result = JsonParser.parseMap(s) as HashMap<*, *>?
        if (result != null) {
            val s2 = result["command"] as String?
            if (s2 != null) {
                if (s2 == "sign_in") {
                    if ((result["code"] as Int) == 0) {
                        loader.signedIn = true
                        val clientId = result["client_id"] as String?
                        if (clientId != null && clientId.isNotEmpty()) {
                            loader.clientId = clientId
                        }
                        if (!loader.skipVerification) {
                            val saltMode = result["init"] as Int?
                            val deviceId = result["device_id"] as String?
                            val salt = result["salt"] as String?
                            val mDeviceId = loader.expectedDeviceId
                            // A device id that differs, compared without case, closes and
                            // reconnects without notifying anyone. An empty expected id skips this
                            // check.
                            if (mDeviceId != null && mDeviceId.length > 0 &&
                                !loader.expectedDeviceId.equals(deviceId, ignoreCase = true)
                            ) {
                                loader.close()
                                loader.reconnect()
                                return
                            }
                            // Only an init of 0 selects initKey. A missing or different init uses
                            // accessKey.
                            val saltString = if (saltMode != null && saltMode == 0)
                                loader.initKey + salt
                            else
                                loader.accessKey + salt

                            loader.localCid = if (result["local_cid"] == null) -1 else (result["local_cid"] as Int)

                            val mLocalMuid = s.e_2.d(deviceId, "-")
                            var hash: String?
                            try {
                                val messageDigest = MessageDigest.getInstance("SHA-1")
                                messageDigest.reset()
                                val byteData = messageDigest.digest(saltString.toByteArray(charset("UTF-8")))
                                val hexString = StringBuffer()
                                for (index in byteData.indices) {
                                    // A Byte formatted with %02x is treated as unsigned, so each
                                    // byte yields exactly two hex digits. The 20-byte SHA-1 digest
                                    // becomes 40 characters.
                                    hexString.append(String.format("%02x", byteData[index]))
                                }
                                hash = hexString.toString()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                hash = null
                            }
                            loader.localMuid = mLocalMuid.append(hash).toString()
                            loader.deviceId = deviceId
                        }
                        loader.notifyListeners(5, result["message"] as String?)
                        val mKeepAlive = loader.keepAlive
                        if (mKeepAlive) {
                            val timer = Timer()
                            loader.keepAliveTimer = timer
                            val timerTask = ScheduledTask(loader, 1)
                            // The first keep-alive fires after 30 s and then every 30 s.
                            timer.schedule(timerTask, 30000L, 30000L)
                        }
                    }
                } else if (s2 == "keep_alive") {
                    return
                }
                loader.notifyListeners(4, result)
            }
        }
    }

    /**
     * postValue is used so this can run off the main thread. Kinds other than 6 also clear
     * isDownloadRunning.
     */
    override fun onError() {
        when (kind) {
            6 -> {
                Logger.log(1, "processDownload : onError", null)
                val fragment = target as MemoirFragment
                fragment.getViewModel().downloadDone = true
                fragment.getViewModel().downloadInProgress.postValue(java.lang.Boolean.FALSE)
            }
            else -> {
                Logger.log(1, "processDownload : onError", null)
                val fragment = target as MemoirPlayerFragment
                fragment.getViewModel().downloadDone = true
                fragment.getViewModel().isDownloadRunning = false
                fragment.getViewModel().downloadInProgress.postValue(java.lang.Boolean.FALSE)
            }
        }
    }

    /**
     * When the socket was closed by the user, the clients are not notified and keep their flags.
     */
    override fun onFailure(e: Exception) {
        val manager = target as ConnectionManager
        manager.webSocket = null
        if (!manager.closedByUser) {
            for (entry in manager.clients.values as Collection<ClientEntry>) {
                val client = entry.client
                client.notifyListeners(3, "onDisconnect")
                client.connected = false
                client.connecting = false
            }
        }
    }

    override fun onPermissionDenied(code: Int) {
        val fragment = target as HelpFragment
        val activity = fragment.requireMainHost()
        val menu = fragment.getString(2131755537)
        val menuItem = MessageEvent(menu)
        (activity as MainActivity).postEvent(menuItem)
    }

    override fun onSuccess(obj: Any?) {
        (target as LiveViewPlayer2).handleResult(true)
    }

    /**
     * Tasks are keyed deviceId_eventId, and the Memoir/ts directory is created before the download
     * starts.
     */
    override fun onPrepared(sourceType: DownloadItem) {
        when (kind) {
            6 -> {
                val target = target as MemoirFragment
                target.getEventId()
                val trackInfo = DownloadTaskBuilder()
                trackInfo.deviceId = target.getDeviceId()
                trackInfo.eventId = target.getEventId()
                target.getEventId()
                trackInfo.items = qa.h_2.P(arrayOf(sourceType))

                DownloadManager.getInstance()
                FileUtils.mkdirs(FileUtils.join(DownloadTaskBuilder.baseDir, "Memoir/ts"))
                target.downloadTask = trackInfo.build()
                DownloadManager.getInstance().tasks.put(trackInfo.deviceId + "_" + trackInfo.eventId, trackInfo)

                val instance = DownloadManager.getInstance()
                val sessionId = target.downloadTask
                val transferListener = target.T()
                val lbTag = target.getDeviceId()
                instance.start(sessionId, "", transferListener, NameUtils.buildName(target.getEventId(), lbTag))
                DownloadManager.getInstance().register(target.downloadTask)
                DownloadManager.getInstance().setListener(target.downloadTask, MemoirDownloadListener(target, 0))
            }
            else -> {
                val target = target as MemoirPlayerFragment
                target.getEventId()
                val trackInfo = DownloadTaskBuilder()
                trackInfo.deviceId = target.getDeviceId()
                trackInfo.eventId = target.getEventId()
                target.getEventId()
                trackInfo.items = qa.h_2.P(arrayOf(sourceType))

                DownloadManager.getInstance()
                FileUtils.mkdirs(FileUtils.join(DownloadTaskBuilder.baseDir, "Memoir/ts"))
                target.downloadTask = trackInfo.build()
                DownloadManager.getInstance().tasks.put(trackInfo.deviceId + "_" + trackInfo.eventId, trackInfo)

                val sessionId = target.downloadTask
                // This branch starts only when build returned a task. The name passed is the
                // selected device's name, or empty when there is none.
                if (sessionId != null) {
                    val instance = DownloadManager.getInstance()
                    val device = target.getViewModel().selectedDevice
                    val deviceId = (if (device == null) null else target.getViewModel().getDeviceName(device)) ?: ""
                    val transferListener = target.T()
                    val lbTag = target.getDeviceId()
                    instance.start(sessionId, deviceId, transferListener, NameUtils.buildName(target.getEventId(), lbTag))
                    DownloadManager.getInstance().register(sessionId)
                    val manager = DownloadManager.getInstance()
                    val listener = MemoirDownloadListener(target, 1)
                    manager.listeners.put(DownloadManager.keyOf(sessionId), listener)
                }
            }
        }
    }

    override fun onPermissionGranted() {
        ((target as HelpFragment).viewModelLazy.value as HelpViewModel).onResult.invoke(true)
    }

}
