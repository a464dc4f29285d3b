/*
 * Binds the dialog_image_preview layout, whose root is a FrameLayout holding an ImageButton and a
 * ZoomImageView. bind looks up only those two children and uses the root itself as the third
 * field. So only two ids can trigger the NullPointerException that names a missing view.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelravel.app.R;
import com.pelravel.app.ZoomImageView;

public final class DialogImagePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnPreviewClose;

  @NonNull
  public final ZoomImageView imgPreviewZoom;

  /**
   * The same object as rootView; it is taken from the root rather than found by a child lookup, so
   * it exists whenever bind succeeds.
   */
  @NonNull
  public final FrameLayout previewRoot;

  private DialogImagePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnPreviewClose, @NonNull ZoomImageView imgPreviewZoom,
      @NonNull FrameLayout previewRoot) {
    this.rootView = rootView;
    this.btnPreviewClose = btnPreviewClose;
    this.imgPreviewZoom = imgPreviewZoom;
    this.previewRoot = previewRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToRoot is false, so bind gets the inflated
    // FrameLayout and attaching happens by hand below.
    View root = inflater.inflate(R.layout.dialog_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImagePreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnPreviewClose;
      ImageButton btnPreviewClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewClose == null) {
        break missingId;
      }

      id = R.id.imgPreviewZoom;
      ZoomImageView imgPreviewZoom = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewZoom == null) {
        break missingId;
      }

      // previewRoot has no lookup: the root is cast directly, so a root that is not a FrameLayout
      // throws a ClassCastException instead of the missing-view exception.
      FrameLayout previewRoot = (FrameLayout) rootView;

      return new DialogImagePreviewBinding((FrameLayout) rootView, btnPreviewClose, imgPreviewZoom,
          previewRoot);
    }
    // id names whichever of the two lookups failed first; with both views missing, it is
    // btnPreviewClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
