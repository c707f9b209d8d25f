/*
 * Coroutine body that sets up the fragment's touch view with mask rectangles taken from the view
 * model's zones. It sets the view's image size from the config's maximum X and Y, builds one
 * RectItem per zone that has both width and height, and falls back to a single inset rectangle
 * when there are none. It then applies the mask-count limit, selects the first rectangle when only
 * one mask is allowed, and enables the toggle view only when there is a rectangle and a selection.
 * create and invoke work as in the privacy coroutine: invoke builds a fresh instance and runs
 * invokeSuspend once with Unit.
 */
package app.quavolix;

import app.binding.QuavoLixBinding;

import reflect.model.AudioConfig;

import app.scope.TaskScope;

import android.graphics.RectF;

import com.drarano.unify.model.Setting;
import com.drarano.unify.view.touch.TouchRectangleView;

import java.util.ArrayList;
import java.util.List;

import app.media.AppUtils;

import app.lang.Unit;

import app.collections.ListFactory;

import app.touch.RectItem;

import app.coroutine.LambdaContinuation;

import app.function.TwoArgFunction;

import app.suspend.SuspendCallback;

public final class QuavoLixMaskCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final QuavoLixFragment fragment;
    public final QuavoLixBinding binding;

    public QuavoLixMaskCoroutine(QuavoLixFragment quavoLixFragment, QuavoLixBinding quavoLixBinding, SuspendCallback continuation) {
        super(continuation);
        this.fragment = quavoLixFragment;
        this.binding = quavoLixBinding;
    }

    @Override
    public final SuspendCallback create(Object scope, SuspendCallback continuation) {
        return new QuavoLixMaskCoroutine(this.fragment, this.binding, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        QuavoLixMaskCoroutine coroutine = (QuavoLixMaskCoroutine) create((TaskScope) scope, (SuspendCallback) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List rects;
        AudioConfig.checkResult(result);
        QuavoLixFragment quavoLixFragment = this.fragment;
        Setting.IvaQuavoLix ivaQuavoLix = quavoLixFragment.getQuavoLixViewModel().quavoLix;
        // Without a loaded config, both image dimensions default to 100.
        int maxX = ivaQuavoLix != null ? ivaQuavoLix.getMaxX() : 100;
        Setting.IvaQuavoLix ivaQuavoLix2 = quavoLixFragment.getQuavoLixViewModel().quavoLix;
        int maxY = ivaQuavoLix2 != null ? ivaQuavoLix2.getMaxY() : 100;
        QuavoLixBinding quavoLixBinding = this.binding;
        TouchRectangleView touchRectangleView = quavoLixBinding.touchView;
        touchRectangleView.setImageSize(maxX, maxY);
        Setting.IvaQuavoLix ivaQuavoLix3 = quavoLixFragment.getQuavoLixViewModel().quavoLix;
        if (ivaQuavoLix3 != null) {
            List<Setting.Zone> pointList = ivaQuavoLix3.getPointList();
            if (pointList != null) {
                Iterable iterable = pointList;
                ArrayList validZones = new ArrayList();
                // Skip zones with no width or no height
                for (Object item : iterable) {
                    Setting.Zone zone = (Setting.Zone) item;
                    // The width test compares P1 with P2 and the height test compares P1 with P3,
                    // so P2 is taken as the horizontal corner and P3 as the vertical one.
                    if (zone.getP1().x != zone.getP2().x && zone.getP1().y != zone.getP3().y) {
                        validZones.add(item);
                    }
                }
                ArrayList rectItems = new ArrayList();
                for (Setting.Zone zone2 : (ArrayList<Setting.Zone>) validZones) {
                    // For example, P1 (10, 20), P2 (50, 20) and P3 (10, 60) give RectF(10, 20, 50,
                    // 60).
                    RectF rectF = new RectF(zone2.getP1().x, zone2.getP1().y, zone2.getP2().x, zone2.getP3().y);
                    rectItems.add(new RectItem(4, rectF));
                }
                rects = rectItems;
            }
            else {
                rects = null;
            }
        } else {
            rects = null;
        }
        // A missing config, missing point list and an all-degenerate list all end up here, and
        // privacyRetained records whether that happened.
        if (rects == null || rects.isEmpty()) {
            touchRectangleView.privacyRetained = true;
            // The fallback rectangle is inset 10 from each edge of the view's current size, so a
            // 300 by 200 view gets RectF(10, 10, 290, 190).
            rects = ListFactory.of(new RectItem(4, new RectF(10.0f, 10.0f, touchRectangleView.getWidth() - 10.0f, touchRectangleView.getHeight() - 10.0f)));
        }
        else {
            touchRectangleView.privacyRetained = false;
        }
        touchRectangleView.setRect(rects);
        Setting.IvaQuavoLix ivaQuavoLix4 = quavoLixFragment.getQuavoLixViewModel().quavoLix;
        // Without a config, the item limit is set to 0.
        touchRectangleView.setMaxItemCount(ivaQuavoLix4 != null ? ivaQuavoLix4.getMaxMaskCount() : 0);
        Setting.IvaQuavoLix ivaQuavoLix5 = quavoLixFragment.getQuavoLixViewModel().quavoLix;
        // Auto-selection only happens when exactly one mask is allowed and the view does not
        // report a full rectangle.
        if (ivaQuavoLix5 != null && ivaQuavoLix5.getMaxMaskCount() == 1 && !touchRectangleView.isFullRect()) {
            touchRectangleView.selectFirstRect();
        }
        // The toggle is enabled only when the view holds at least one rectangle and one of them is
        // selected.
        AppUtils.setViewEnabled(quavoLixBinding.toggleView, touchRectangleView.getRectList().size() > 0 && touchRectangleView.hasSelection());
        return Unit.INSTANCE;
    }
}
