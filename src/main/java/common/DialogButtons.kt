package common

import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.PositiveButton
import app.buttons.ButtonCondition

/*
 * The dialog model of the promotion and live stream screens, in the call forms they use. A button
 * takes the default-argument mask first (2 or 6), then its action (null: the tap only closes the
 * dialog) and its label. DialogData takes the title, the message and the right, left, top, center
 * and down buttons; the image, media and flag arguments after them keep their defaults, as the mask
 * at the end says.
 */
fun PrimaryButton(defaults: Int, action: Function0<*>?, label: String) = PositiveButton(defaults, action, label)

fun SecondaryButton(defaults: Int, action: Function0<*>?, label: String) = NegativeButton(defaults, action, label)

fun SingleButton(defaults: Int, action: Function0<*>?, label: String) = PositiveButton(defaults, action, label)

fun DialogData(
    title: String?,
    message: String?,
    right: ButtonCondition?,
    left: ButtonCondition?,
    top: ButtonCondition?,
    center: ButtonCondition?,
    down: ButtonCondition?,
    topImageResId: Int?,
    centerImageResId: Int?,
    centerMediaPath: String?,
    isVideo: Boolean,
    hasCancelButton: Boolean,
    defaults: Int,
) = DialogCondition(
    title, message, right, left, top, center, down, topImageResId, centerImageResId, centerMediaPath,
    isVideo = isVideo, hasCancelButton = hasCancelButton
)
