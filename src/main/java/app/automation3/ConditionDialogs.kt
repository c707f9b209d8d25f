/*
 * Builds and shows a non-cancelable dialog from a DialogCondition. Each optional part of the
 * layout (title, web link, top image with close icon, center image or video, and five buttons) is
 * shown only when the condition supplies it and is hidden otherwise. createDialog reads the
 * lateinit activity, so activity must be assigned first. bindButton styles each button from its
 * ButtonCondition subtype. After the button's action runs, bindButton decides whether the dialog
 * closes.
 */
package app.automation3

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.RedNeutralButton
import app.automation2.TutorialButton
import app.buttons.ButtonCondition
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import com.bumptech.glide.Glide
import com.drarano.unify.R

public class ConditionDialogs {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    /**
     * The dialog is returned already showing, so the caller can hold it and dismiss it later.
     */
    public fun createDialog(condition: DialogCondition): CustomDialog {
        val dialog = CustomDialog(activity, condition, activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses do not close the dialog, so only button actions or an explicit dismiss end
        // it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_condition)
        val titleView = dialog.findViewById<TextView>(R.id.title)
        val title = condition.title
        titleView.text = title
        // A null or empty title hides the view. Any other text, even whitespace, shows it.
        setViewVisible(titleView, !(title == null || title.length == 0))

        val messageView = dialog.findViewById<TextView>(R.id.message)
        messageView.text = condition.message

        val webLinkView = dialog.findViewById<TextView>(R.id.webLink)
        val webLink = condition.webLink
        if (webLink == null) {
            hideView(webLinkView)
        } else {
            showView(webLinkView)
            webLinkView.text = webLink.label
            // The click re-reads condition.webLink when tapped instead of using the captured
            // webLink.
            webLinkView.setDebouncedClick(500L) { condition.webLink?.action?.invoke() }
        }


        val topImageLayout = dialog.findViewById<ConstraintLayout>(R.id.topImageLayout)
        val topImageView = dialog.findViewById<ImageView>(R.id.topImage)
        val closeButton = dialog.findViewById<ImageView>(R.id.closeButton)
        val showCloseButton = condition.hasCancelButton
        val topImageResId = condition.topImageResId

        // The top layout is hidden only when there is neither an image nor a close icon. For
        // example, a close icon with no image shows the layout holding only the icon.
        if (topImageResId == null && !showCloseButton) {
            hideView(topImageLayout)
        } else {
            showView(topImageLayout)
            if (topImageResId != null) {
                topImageView.setImageResource(topImageResId)
                showView(topImageView)
            } else {
                hideView(topImageView)
            }

            if (showCloseButton) {
                showView(closeButton)
                // The icon does not dismiss by itself. Without a cancel action, tapping it does
                // nothing.
                closeButton.setDebouncedClick(500L) { condition.cancelButton?.action?.invoke() }
            } else {
                hideView(closeButton)
            }
        }


        val centerImageLayout = dialog.findViewById<ConstraintLayout>(R.id.centerImageLayout)
        val centerImageView = dialog.findViewById<ImageView>(R.id.centerImage)
        val videoView = dialog.findViewById<VideoView>(R.id.videoView)
        val centerImageResId = condition.centerImageResId
        val mediaPath = condition.centerMediaPath
        val isVideo = condition.isVideo

        if (mediaPath == null && centerImageResId == null) {
            hideView(centerImageLayout)
        } else {
            showView(centerImageLayout)
            // If there is no image id and isVideo is true, only the video shows. If there is an
            // image id, the image shows, loaded through Glide when isAnimation is set. If there is
            // no id and the content is not a video, the media path is loaded into the image
            // through Glide.
            if (centerImageResId == null && isVideo) {
                hideView(centerImageView)
            } else {
                showView(centerImageView)
                if (centerImageResId != null) {
                    if (condition.isAnimation) {
                        val context = activity
                        Glide.with(context).load(centerImageResId).into(centerImageView)
                    } else {
                        centerImageView.setImageResource(centerImageResId)
                    }
                } else if (mediaPath != null) {
                    val context = activity
                    Glide.with(context).load(mediaPath).into(centerImageView)
                }
            }
            // The progress view is hidden only for non-video content. For video it is left as the
            // layout defines it.
            if (isVideo) {
                videoView.setVideoPath(mediaPath)
                videoView.start()
            } else {
                hideView(videoView)
                hideView(dialog.findViewById<View>(R.id.progress))
            }
        }


        val grabBar = dialog.findViewById<View>(R.id.grabBar)
        val left = condition.left
        val right = condition.right
        // The grab bar appears when either side button, left or right, exists.
        setViewVisible(grabBar, left != null || right != null)


        val buttonBar = dialog.findViewById<View>(R.id.buttonBar)

        val top = condition.top
        val center = condition.center
        val down = condition.down
        // The button bar appears when any of the top, center or down buttons exists.
        setViewVisible(buttonBar, top != null || center != null || down != null)

        val top1 = dialog.findViewById<Button>(R.id.top)
        if (top == null) {
            hideView(top1)
        } else {
            // Passing null for dismiss makes taps close the dialog itself.
            bindButton(top1, top, activity, dialog, null)
        }

        val center1 = dialog.findViewById<Button>(R.id.center)
        if (center == null) {
            hideView(center1)
        } else {
            bindButton(center1, center, activity, dialog, null)
        }

        val down1 = dialog.findViewById<Button>(R.id.down)
        if (down == null) {
            hideView(down1)
        } else {
            bindButton(down1, down, activity, dialog, null)
        }

        val children = dialog.findViewById<Button>(R.id.left)
        if (left == null) {
            hideView(children)
        } else {
            bindButton(children, left, activity, dialog, null)
        }

        val right1 = dialog.findViewById<Button>(R.id.right)
        if (right == null) {
            hideView(right1)
        } else {
            bindButton(right1, right, activity, dialog, null)
        }

        // show() runs only after every view is bound, so the dialog never appears half-filled.
        dialog.show()
        return dialog
    }

    companion object {
        @JvmStatic
        fun bindButton(
            button: Button, conditionButton: ButtonCondition, context: Activity, dialog: Dialog,
            dismiss: (() -> Unit)?
        ) {
            // Subtypes are checked in order and the first match wins. Any ButtonCondition not
            // matched gets the same blue background and white text as PositiveButton.
            if (conditionButton is PositiveButton) {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_blue, null)
                button.setTextColor(Color.WHITE)
            } else if (conditionButton is NeutralButton) {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_base, null)
                button.setTextColor(ResourcesCompat.getColor(context.resources, R.color.gray_blue, null))
            } else if (conditionButton is NegativeButton) {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_gray, null)
                button.setTextColor(Color.WHITE)
            } else if (conditionButton is RedNeutralButton) {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_rose, null)
                button.setTextColor(ResourcesCompat.getColor(context.resources, R.color.reservationBlue, null))
            } else if (conditionButton is TutorialButton) {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_red, null)
                button.setTextColor(ResourcesCompat.getColor(context.resources, R.color.tutorialTitle, null))
            } else {
                button.background = ResourcesCompat.getDrawable(context.resources, R.drawable.lollipop_dialog_button_blue, null)
                button.setTextColor(Color.WHITE)
            }

            button.text = conditionButton.label
            button.setDebouncedClick(500L) {
                // The dialog stays open only when the action returns Boolean false. A true result,
                // a non-Boolean result or a missing action keeps reload true. For example, an
                // action returning Unit leads to the dismiss step below.
                var reload = true
                (conditionButton.action?.invoke() as? Boolean)?.let { reload = it }
                if (reload) {
                    // With a null dismiss, the dialog closes unless the button keeps it shown.
                    if (dismiss != null) dismiss() else if (!conditionButton.continueDisplay) dialog.dismiss()
                }
            }
        }
    }
}
