/*
 * Scans barcodes with the camera during setup and passes each detected code on as a setup code.
 * setupListeners builds the pipeline: a native barcode handle and detector, a tracker processor
 * whose trackers draw on the graphic overlay and report to this fragment, and a camera source
 * whose frame processor feeds the detector. startCamera attaches that source to the preview;
 * onSetupReady calls it, and so does onResume, but only after a pause. The lifecycle callbacks
 * stop the source, and onDestroy also releases its frame processor. The companion helpers read
 * fields out of a scanned code's text.
 */
package app.setup3

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import vision.BarcodeDetector
import androidx.constraintlayout.widget.ConstraintLayout
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.BarcodeScannerBinding
import app.common.ViewProvider
import camera.BarcodeGraphic
import camera.CameraSource
import camera.FrameProcessingRunnable
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.barcode.CameraSourcePreview
import com.drarano.unify.ui.setup.barcode.GraphicOverlay
import vision.BarcodeOptions
import factory.BarcodeTrackerFactory
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import processor.TrackerProcessor
import tracking.TrackerEntry
import app.scanner.ScannedBarcode
import app.setup.SetupActionLambda
import factory.BarcodeDetectedListener
import vision.BarcodeNativeHandle
import java.io.IOException
import java.util.Locale

class BarcodeScanFragment : BaseSetupFragment<BarcodeScannerBinding>(), BarcodeDetectedListener {

    /**
     * Built in setupListeners and read by startCamera and the lifecycle callbacks. It is set back
     * to null when starting fails, and from then on startCamera does nothing until setupListeners
     * builds a new source.
     */
    private var cameraSource: CameraSource? = null
    /**
     * Starts false, so an onResume before any pause leaves starting to onSetupReady. onPause sets
     * it, and onResume clears it when it restarts the camera.
     */
    private var cameraPaused = false
    @get:JvmName("viewModelValue")
    val viewModel: SharedSetupViewModel by sharedViewModel()

    override fun getScreenName(): String = throw NullPointerException()

    companion object {
        // Takes the text from the end of key up to the next "$" or "%", or to the end of the data;
        // returns "" when key is absent. Example: data "%A:12$B:3" with key "%A:" gives i = 0, a
        // "$" at 5 and no "%" after index 1, so end = 5 and the result is "12".
        fun extractValue(qrCodeData:String, key:String):String {
            val i = qrCodeData.indexOf(key)
            var out = ""
            if (i >= 0) {
                // The search for the end starts one past the key's first character, so a "%" or
                // "$" that begins the key itself is not taken as the end.
                val j = i + 1
                val dollarIndex = qrCodeData.indexOf("\$", j)
                val percentIndex = qrCodeData.indexOf("%", j)

                // the value ends at the nearest following "$" or "%", or at the end of the data
                val end = when {
                    dollarIndex < 0 && percentIndex < 0 -> qrCodeData.length
                    // The "%" wins when there is no "$", or when both are found and the "%" comes
                    // first. The two can never share an index.
                    dollarIndex < 0 || (percentIndex >= 0 && dollarIndex >= percentIndex) -> percentIndex
                    else -> dollarIndex
                }

                out = qrCodeData.substring(i + key.length, end)
            }
            return out
        }

        // Upper-cases the code in the US locale before removing "%D:", so a lower-case "%d:"
        // prefix is stripped too. Example: "%d:n" becomes "%D:N", then "N", which maps to "AU".
        // Any other remainder, including an empty one, gives "US".
        fun countryFromCode(code:String):String {
            var regionCode = code.uppercase(Locale.US)
            regionCode = regionCode.replace("%D:", "") // remove "%D:"
            return when(regionCode) {
                "N" -> "AU"
                "B" -> "UK"
                "E" -> "EU"
                else -> "US"
            }
        }
    }

    /**
     * The flag is set before stopping, so the next onResume knows it has to restart the camera.
     */
    override fun onPause() {
        cameraPaused = true

        pauseCamera()
    }

    /**
     * Makes the superclass onPause call for onPause. It then stops the source held by the preview,
     * which is the one startCamera attached.
     */
    private fun pauseCamera() {
        super.onPause();
        val preview = binding.cameraPreview

        if (preview != null) {
            preview.cameraSource?.stop()
        }
    }

    /**
     * Restarts only after a pause and only while camera permission is granted. Without permission
     * the flag stays set, so a later resume can try again.
     */
    override fun onResume() {
        super.onResume()

        if (cameraPaused && hasCameraPermission()){
            cameraPaused = false

            startCamera()
        }
    }

    override fun onStop() {
        super.onStop()

        val source = cameraSource
        if (source != null) {
            // Only the source stops here. Its frame processor is kept so that onResume can start
            // the same source again.
            synchronized(source.processorLock) {
                source.stop()
            }
        }
    }

    /**
     * Unlike onStop, this also releases the frame processor. The stop and the release are done
     * together while holding processorLock.
     */
    override fun onDestroy() {
        super.onDestroy()

        val source = cameraSource
        if (source != null) {
            synchronized(source.processorLock) {
                source.stop()
                source.frameProcessor.release()
            }
        }
    }

    /**
     * exit() runs before the preview's camera source is stopped.
     */
    override fun onExit() {
        exit()
        val preview = binding.cameraPreview
        if (preview != null) {
            preview.cameraSource?.stop()
        }
    }

    /**
     * Inflates the layout and checks each required child in a fixed order; missingId moves ahead
     * before each check. Only the preview and the overlay go into the binding; the other views
     * only have to be present.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): BarcodeScannerBinding {
        val view = inflater.inflate(2131493274, container, false)
        // id of the first required view that is missing
        var missingId = 2131296529
        val preview = ViewBindings.findChildViewById<CameraSourcePreview>(view, 2131296529)
        if (preview != null) {
            missingId = 2131296928
            val overlay = ViewBindings.findChildViewById<GraphicOverlay>(view, 2131296928)
            if (overlay != null) {
                missingId = 2131297018
                if ((ViewBindings.findChildViewById<ImageView>(view, 2131297018)) != null) {
                    missingId = 2131297076
                    if ((ViewBindings.findChildViewById<ImageView>(view, 2131297076)) != null) {
                        missingId = 2131297180
                        if ((ViewBindings.findChildViewById<ImageView>(view, 2131297180)) != null) {
                            missingId = 2131297888
                            if ((ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)) != null) {
                                missingId = 2131298184
                                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                    missingId = 2131298674
                                    if ((ViewBindings.findChildViewById<TextView>(view, 2131298674)) != null) {
                                        return BarcodeScannerBinding(view as ConstraintLayout, preview, overlay)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the id into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Builds the detection pipeline but does not start it. startCamera does that later, using the
     * cameraSource assigned at the end.
     */
    override fun setupListeners() {
        val context = requireContext().applicationContext
        val options = BarcodeOptions()
        options.formats = 272
        val nativeHandle = BarcodeNativeHandle()
        nativeHandle.lock = Any()
        nativeHandle.loaded = false
        nativeHandle.failed = false
        nativeHandle.context = context
        nativeHandle.moduleName = "com.google.android.gms.vision.dynamite." + "barcode"
        nativeHandle.featureName = "barcode"
        nativeHandle.options = options
        // Called once the handle is fully configured. The availability check further down calls it
        // again.
        nativeHandle.getHandle()
        val barcodeDetector = BarcodeDetector(nativeHandle)

        val graphicOverlay = binding.graphicOverlay

        // The factory gets the overlay and this fragment as its listener. Trackers it creates can
        // then draw on the overlay and report codes back through onBarcodeDetected.
        val barcodeFactory = BarcodeTrackerFactory()
        barcodeFactory.overlay = graphicOverlay
        barcodeFactory.listener = this
        val processor = TrackerProcessor()
        processor.trackers = SparseArray<Any>()
        processor.maxGapFrames = 3
        processor.factory = barcodeFactory

        // replace the detector's processor, removing the graphics of the old one's trackers
        synchronized(barcodeDetector.processorLock) {
            // If the detector already has a processor, each tracker's graphic is removed from its
            // overlay under that overlay's lock, and the tracker table is cleared. All of this and
            // the new assignment happen under the detector's processorLock, so code that takes the
            // same lock sees either the old processor or the new one.
            val oldProcessor = barcodeDetector.processor
            if (oldProcessor != null) {
                val trackers = oldProcessor.trackers as SparseArray<*>
                var index = 0
                while (index < trackers.size()) {
                    val tracker = (trackers.valueAt(index) as TrackerEntry).tracker
                    val overlay = tracker.overlay
                    val graphic = tracker.graphic
                    synchronized(overlay.lock) {
                        overlay.graphics.remove(graphic)
                    }
                    // postInvalidate schedules a redraw on the UI thread and may be called from
                    // any thread.
                    overlay.postInvalidate()
                    index++
                }
                trackers.clear()
            }
            barcodeDetector.processor = processor
        }

        // A missing handle is only logged. The camera source below is still built and assigned.
        if (nativeHandle.getHandle() == null) {
            Log.e("ScanCode", "Detector dependencies are not yet available.")
        }

        val source = CameraSource()
        source.context = context
        source.facing = 0
        source.requestedPreviewWidth = 1920
        source.requestedPreviewHeight = 1080
        source.focusMode = "continuous-picture"
        source.flashMode = null
        // The frame processor ties this source to barcodeDetector, so frames from the preview
        // reach the detector and the processor installed above.
        source.frameProcessor = FrameProcessingRunnable(source, barcodeDetector)
        cameraSource = source
    }

    override fun setupViews() {
    }

    /** A scanned code is read as a setup code (SetupActionLambda kind 2). */
    override fun onBarcodeDetected(barcode: ScannedBarcode) {
        SetupActionLambda(this, barcode, 2).invoke()
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * The dialog's buttons depend on the flow. In the setup-code flow they are skip plus rescan
     * (ViewActions kinds 2 and 3); otherwise they are cancel plus rescan (kinds 4 and 5).
     * dialogHost must be a MainActivity, or the cast throws.
     */
    fun showDialog(message:String, title:String){
        if (getViewModel().isSetupCodeFlow) {
            val host = dialogHost
            val skipText = getString(2131757177)
            val neutral = NeutralButton(skipText, action = ViewActions(this, 2))
            val rescanText = getString(2131757694)
            val positive = PositiveButton(ViewActions(this, 3), rescanText)
            (host as MainActivity).showDialog(DialogCondition(message, title, positive, neutral))
        } else {
            val host = dialogHost
            val cancelText = getString(2131757157)
            val neutral = NeutralButton(cancelText, action = ViewActions(this, 4))
            val rescanText = getString(2131757694)
            val positive = PositiveButton(ViewActions(this, 5), rescanText)
            (host as MainActivity).showDialog(DialogCondition(message, title, positive, neutral))
        }
    }

    fun getViewModel() = viewModel

    override fun onSetupReady() {
        // the models a code is read against (SetupActionLambda kind 2), as the setup code's intro loads them
        getViewModel().setOpMode(SetupData.OPMODE_SETUP_CODE)
        // The op mode is set before the camera starts, so it is already in place when the first
        // code is detected.
        startCamera()
    }

    /**
     * Does nothing when there is no source. Otherwise it points the preview at the overlay and the
     * source and asks it to start. If an IOException is thrown on the way, the source is stopped
     * and released under its lock and dropped, so later calls do nothing.
     */
    fun startCamera() {
        if (cameraSource != null) {
            try {
                val preview = binding.cameraPreview
                val source = cameraSource
                preview.graphicOverlay = binding.graphicOverlay
                if (source == null) {
                    preview.cameraSource?.stop()
                }
                preview.cameraSource = source
                if (source != null) {
                    preview.startRequested = true
                    preview.startIfReady()
                }
            } catch (e: IOException) {
                Log.e("ScanCode", "Unable to start camera source.", e)
                val source = cameraSource
                if (source != null) {
                    synchronized(source.processorLock) {
                        source.stop()
                        source.frameProcessor.release()
                    }
                }
                cameraSource = null
            }
        }
    }
}
