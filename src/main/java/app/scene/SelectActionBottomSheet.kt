package app.scene

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.media.AppUtils
import com.drarano.unify.R
import com.drarano.unify.model.UiScene
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The scene editor's action sheet: the device or automation being set (as SetSceneViewModel names
 * it) switched on or off in the scene, or no action (null). The row tapped goes to
 * [onActionSelected] and the sheet closes. Shown by SetSceneFragment, its parent fragment.
 */
class SelectActionBottomSheet : BottomSheetDialogFragment() {
    var onActionSelected: ((Any?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val editor = parentFragment as SetSceneFragment
        val model = editor.setSceneModel
        // Device mode (1) matches the device by type, solsalix number, uid and idx, as the editor's
        // scene lookup does; the automation mode by the automation's scene id.
        val choices: List<Any?> = listOf(1, 0).map { action ->
            if (model.mode == 1) {
                UiScene.SceneDevice(model.sceneLocation, model.automationIndex, model.sceneIndex, model.deviceIndex, action)
            } else {
                UiScene.SceneAutomation(model.sceneDescription, action)
            }
        } + null
        val rows = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        for (choice in choices) {
            rows.addView(TextView(inflater.context).apply {
                text = editor.getActionLabel(choice) ?: getString(R.string.no_actions_selected)
                val padding = AppUtils.dpToPx(16)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    onActionSelected?.invoke(choice)
                    dismiss()
                }
            })
        }
        return rows
    }
}
