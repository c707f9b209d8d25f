/*
 * Shows a live camera preview with a level line drawn over it. Setting up listeners registers the
 * fragment as the preview's surface listener and adds a LevelView to levelLayout. When the texture
 * becomes available, the fragment sizes the buffer, opens a camera and hands the preview Surface
 * to CameraOpenCallback, which stores the device in cameraDevice and starts a session through
 * CaptureSessionCallback. Destroying the texture closes and clears cameraDevice.
 */
package app.calvotor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.SurfaceTexture
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding
import app.binding.CalvoTorBinding
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.visibleIf
import app.orientation.OrientationController
import app.ui.base.BaseFragment
import com.drarano.unify.R

@Suppress("DEPRECATION")
class CalvoTorFragment : BaseFragment<CalvoTorBinding>(),
    TextureView.SurfaceTextureListener {

    /**
     * Set by CameraOpenCallback once the camera opens and reset to null when the texture is
     * destroyed; CaptureSessionCallback does not start the preview while it is null.
     */
    var cameraDevice: CameraDevice? = null
    val logTag: String = "CalvoTor"

    override
    fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CalvoTorBinding {
        return CalvoTorBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewHook() = Unit
    override fun setupViews() = Unit

    lateinit var levelView: LevelView
    var lensFacing = CameraCharacteristics.LENS_FACING_BACK
    override
    fun setupListeners(): Unit = with(viewBinding) {

        // Handle Camera - Surface Texture
        cameraPreview.surfaceTextureListener = this@CalvoTorFragment // Camera Surface Listener

        // Handle Help
        arguments?.let { args ->
            val isFromHelp = args.getBoolean("key_is_from_help", true)
            // The help image and back button are shown exclusively; a missing key_is_from_help
            // defaults to true, showing help and hiding back, while no arguments at all leaves
            // both unchanged.
            helpImage.visibleIf(isFromHelp)
            backButton.visibleIf(!isFromHelp)
        }

        // Handle Back
        backButton.setDebouncedClick(500L) {
            presenter.navigateBack()
        }

        val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // The idle paint starts transparent and dashed, but LevelView.onDraw overwrites its color
        // on every draw; the aligned paint is solid in the OK color.
        val levelView = LevelView(requireContext()).apply {
            idlePaint = Paint().apply {
                color = Color.TRANSPARENT
                style = Paint.Style.STROKE
                strokeWidth = 7f
                pathEffect = DashPathEffect(floatArrayOf(40f, 20f), 0f)
            }

            alignedPaint = Paint().apply {
                strokeWidth = 7f
                color = ResourcesCompat.getColor(resources, R.color.levelColorOk, null)
            }

            setBackgroundColor(Color.TRANSPARENT)
            linePath = Path()
        }

        this@CalvoTorFragment.levelView = levelView

        levelLayout.addView(levelView)

        // Detect Orientation
        OrientationController(this@CalvoTorFragment, requireContext()).apply {
            if (canDetectOrientation()) {
                enable()
            } else {
                Log.d(this@CalvoTorFragment.logTag, "Can't Detect Orientation!")
            }
        }
    }

    override
    fun onSurfaceTextureAvailable(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // The non-null casts throw if the fragment has no context when the texture appears.
        val cameraManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val surfaceTexture = viewBinding.cameraPreview.surfaceTexture

        val characteristics = cameraManager.getCameraCharacteristics("0")
        val streamConfigurationMap = characteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
        )

        // Set The Default Buffer Size Here!
        streamConfigurationMap?.getOutputSizes(SurfaceTexture::class.java)?.apply {
            var resolution: Size? = null
            // Picks the first listed size whose width is 16/9 of its height under integer
            // division: for 1920x1080, 1080/9*16 = 1920, so it matches, but 1440x1080 does not.
            // 1920x1088 also matches, because 1088/9 truncates to 120. If nothing matches or the
            // texture is null, the buffer size stays as it was.
            for (size in this) if (size.height / 9 * 16 == size.width) {
                resolution = size
                break
            }
            if (resolution != null && surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
            }
        }

        val previewSurface = Surface(surfaceTexture)
        // With no cameras the Surface is released at once, since no callback will take it over.
        if (cameraManager.cameraIdList.isEmpty()) {
            previewSurface.release()
            return
        }
        val cameraId = cameraManager.cameraIdList[0]
        val permission = Manifest.permission.CAMERA

        // Without camera permission the Surface is released and no preview starts; no permission
        // request is made here.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            cameraManager.openCamera(
                cameraId,
                CameraOpenCallback(this, previewSurface),
                Handler(HandlerCallbackNoOp(0))
            )
        } else {
            previewSurface.release()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
    override
    /**
     * Returning true lets TextureView release the SurfaceTexture; the null field also makes a
     * session that configures later skip the preview.
     */
    fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        cameraDevice?.close()
        cameraDevice = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

}
