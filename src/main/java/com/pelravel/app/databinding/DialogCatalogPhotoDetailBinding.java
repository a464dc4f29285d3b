/*
 * Binds the views of the dialog_catalog_photo_detail layout to typed fields, so callers need no
 * findViewById calls. Either inflate overload builds the view tree and passes it to bind. bind
 * looks up nine children by id in a fixed order and builds the instance only when all of them are
 * present. The first absent child stops the lookups and raises a NullPointerException that carries
 * its resource name.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelravel.app.R;
import com.pelravel.app.ZoomImageView;

public final class DialogCatalogPhotoDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot() typed as LinearLayout rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnPhotoClose;

  @NonNull
  public final LinearLayout chipPhotoVariants;

  @NonNull
  public final ZoomImageView imgPhotoZoom;

  @NonNull
  public final TextView txtPhotoMargin;

  @NonNull
  public final TextView txtPhotoMeta;

  @NonNull
  public final TextView txtPhotoMrp;

  @NonNull
  public final TextView txtPhotoScheme;

  @NonNull
  public final TextView txtPhotoTitle;

  @NonNull
  public final TextView txtPhotoTotalStock;

  private DialogCatalogPhotoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnPhotoClose, @NonNull LinearLayout chipPhotoVariants,
      @NonNull ZoomImageView imgPhotoZoom, @NonNull TextView txtPhotoMargin,
      @NonNull TextView txtPhotoMeta, @NonNull TextView txtPhotoMrp,
      @NonNull TextView txtPhotoScheme, @NonNull TextView txtPhotoTitle,
      @NonNull TextView txtPhotoTotalStock) {
    this.rootView = rootView;
    this.btnPhotoClose = btnPhotoClose;
    this.chipPhotoVariants = chipPhotoVariants;
    this.imgPhotoZoom = imgPhotoZoom;
    this.txtPhotoMargin = txtPhotoMargin;
    this.txtPhotoMeta = txtPhotoMeta;
    this.txtPhotoMrp = txtPhotoMrp;
    this.txtPhotoScheme = txtPhotoScheme;
    this.txtPhotoTitle = txtPhotoTitle;
    this.txtPhotoTotalStock = txtPhotoTotalStock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCatalogPhotoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no container to build layout
    // parameters from, and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCatalogPhotoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attachToRoot is false, so the call returns the inflated root itself instead of the parent.
    View root = inflater.inflate(R.layout.dialog_catalog_photo_detail, parent, false);
    // Attaching is done by hand after inflation, so passing attachToParent as true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCatalogPhotoDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block, which skips the constructor and falls through to
    // the throw below; lookups after the failing one are never tried.
    missingId: {
      id = R.id.btnPhotoClose;
      ImageButton btnPhotoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoClose == null) {
        break missingId;
      }

      id = R.id.chipPhotoVariants;
      LinearLayout chipPhotoVariants = ViewBindings.findChildViewById(rootView, id);
      if (chipPhotoVariants == null) {
        break missingId;
      }

      id = R.id.imgPhotoZoom;
      ZoomImageView imgPhotoZoom = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoZoom == null) {
        break missingId;
      }

      id = R.id.txtPhotoMargin;
      TextView txtPhotoMargin = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoMargin == null) {
        break missingId;
      }

      id = R.id.txtPhotoMeta;
      TextView txtPhotoMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoMeta == null) {
        break missingId;
      }

      id = R.id.txtPhotoMrp;
      TextView txtPhotoMrp = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoMrp == null) {
        break missingId;
      }

      id = R.id.txtPhotoScheme;
      TextView txtPhotoScheme = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoScheme == null) {
        break missingId;
      }

      id = R.id.txtPhotoTitle;
      TextView txtPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoTitle == null) {
        break missingId;
      }

      id = R.id.txtPhotoTotalStock;
      TextView txtPhotoTotalStock = ViewBindings.findChildViewById(rootView, id);
      if (txtPhotoTotalStock == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose top element is not a LinearLayout fails
      // here with a ClassCastException.
      return new DialogCatalogPhotoDetailBinding((LinearLayout) rootView, btnPhotoClose,
          chipPhotoVariants, imgPhotoZoom, txtPhotoMargin, txtPhotoMeta, txtPhotoMrp,
          txtPhotoScheme, txtPhotoTitle, txtPhotoTotalStock);
    }
    // Reached only through a break, so id holds the first missing view in lookup order; for
    // example, if txtPhotoMrp and txtPhotoTitle are both absent, the message names txtPhotoMrp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
