/*
 * Turns a device-settings reply into a picture. The first SettingRequest's "picture" parameter is
 * base64-decoded to a Bitmap. That Bitmap is stored in the view model's photo cache and then
 * handed to the callback. An empty or non-list reply reports null, and a timeout does nothing.
 */
package app.automation2;

import android.graphics.Bitmap;

import com.drarano.unify.model.UiDevice;
import com.drarano.unify.ui.activity.SharedDeviceViewModel;

import app.device2.Callback2;
import app.device2.SettingRequest;
import app.media.AppUtils;
import app.media.PhotoCache;

import java.util.List;
import java.util.Map;

public final class DevicePictureCallback implements Callback2 {
    public final kotlin.jvm.functions.Function1 callback;
    public final SharedDeviceViewModel viewModel;
    public final UiDevice device;

    /**
     * Both constructors set the same three fields; only the parameter order differs.
     */
    public DevicePictureCallback(kotlin.jvm.functions.Function1 immediateCallback, SharedDeviceViewModel viewModel, UiDevice device) {
        this.callback = immediateCallback;
        this.viewModel = viewModel;
        this.device = device;
    }

    public DevicePictureCallback(SharedDeviceViewModel viewModel, UiDevice deviceFromRecycler, kotlin.jvm.functions.Function1 imageCallback) {
        this.viewModel = viewModel;
        this.device = deviceFromRecycler;
        this.callback = imageCallback;
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onSuccess(Object response) {
        List list;
        if (response instanceof List) {
            list = (List) response;
        } else {
            list = null;
        }

        // Invoked without a null check, so the callback must be non-null whenever onSuccess runs.
        kotlin.jvm.functions.Function1 imageListener = this.callback;
        boolean isEmpty;
        if (list != null && !list.isEmpty()) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (isEmpty) {
            imageListener.invoke(null);
        } else {
            // Only the first element is read, and it must be a SettingRequest or the cast throws.
            SettingRequest request = (SettingRequest) list.get(0);
            Map params = request.params;
            // With no params, or a picture that does not decode to a bitmap, the callback is never
            // invoked. The empty-list case differs and reports null.
            if (params != null) {
                Object picture = params.get("picture");
                Bitmap bitmap = AppUtils.INSTANCE.decodeBase64Bitmap(picture != null ? picture.toString() : null);
                if (bitmap != null) {
                    PhotoCache photoCache = this.viewModel.getPhotoCache();
                    // Key joins MAC, UID and index with no separator, e.g. "AA", "7" and 2 give
                    // "AA72"; the bitmap goes into "imageDir" under that key.
                    String key = this.device.getMac() + this.device.getUid() + this.device.getIdx();
                    photoCache.saveBitmapToDir(key, bitmap, "imageDir");
                    imageListener.invoke(bitmap);
                }
            }
        }
    }
}
