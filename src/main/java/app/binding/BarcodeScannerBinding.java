/*
 * Holds three views of one inflated layout in final fields: a root ConstraintLayout, a
 * CameraSourcePreview and a GraphicOverlay, all passed in ready-made, with getView returning the
 * root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.drarano.unify.ui.setup.barcode.CameraSourcePreview;
import com.drarano.unify.ui.setup.barcode.GraphicOverlay;

public final class BarcodeScannerBinding implements ViewProvider {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CameraSourcePreview cameraPreview;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  /**
   * Stores the references as given; nothing checks at runtime that they are non-null or share one
   * tree.
   */
  public BarcodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraSourcePreview cameraPreview, @NonNull GraphicOverlay graphicOverlay) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.graphicOverlay = graphicOverlay;
  }

  @Override
  @NonNull
  public final View getView() {
    return rootView;
  }
}
