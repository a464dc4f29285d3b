/*
 * Binds the item_catalog_gallery layout: a MaterialCardView root holding one ImageView and four
 * TextViews. Either inflate overload inflates the card and passes it to bind. bind resolves the
 * five ids in a fixed order and stops at the first id not found, throwing a NullPointerException
 * with that id's resource name. Otherwise it wraps the card and the five views in a new instance
 * whose fields never change.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemCatalogGalleryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgGalleryThumb;

  @NonNull
  public final TextView txtGalleryMeta;

  @NonNull
  public final TextView txtGalleryName;

  @NonNull
  public final TextView txtGalleryStockBadge;

  @NonNull
  public final TextView txtGalleryVariantCount;

  private ItemCatalogGalleryBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imgGalleryThumb, @NonNull TextView txtGalleryMeta,
      @NonNull TextView txtGalleryName, @NonNull TextView txtGalleryStockBadge,
      @NonNull TextView txtGalleryVariantCount) {
    this.rootView = rootView;
    this.imgGalleryThumb = imgGalleryThumb;
    this.txtGalleryMeta = txtGalleryMeta;
    this.txtGalleryName = txtGalleryName;
    this.txtGalleryStockBadge = txtGalleryStockBadge;
    this.txtGalleryVariantCount = txtGalleryVariantCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the card's layout_ attributes then have no container
    // to build parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; with attachToRoot false, the call returns
    // the card rather than the parent, and bind needs the card.
    View root = inflater.inflate(R.layout.item_catalog_gallery, parent, false);
    // Adding to the parent is manual, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogGalleryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor and every later lookup.
    missingId: {
      id = R.id.imgGalleryThumb;
      ImageView imgGalleryThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgGalleryThumb == null) {
        break missingId;
      }

      id = R.id.txtGalleryMeta;
      TextView txtGalleryMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryMeta == null) {
        break missingId;
      }

      id = R.id.txtGalleryName;
      TextView txtGalleryName = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryName == null) {
        break missingId;
      }

      id = R.id.txtGalleryStockBadge;
      TextView txtGalleryStockBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryStockBadge == null) {
        break missingId;
      }

      id = R.id.txtGalleryVariantCount;
      TextView txtGalleryVariantCount = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryVariantCount == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a MaterialCardView; any other root fails with
      // a ClassCastException.
      return new ItemCatalogGalleryBinding((MaterialCardView) rootView, imgGalleryThumb,
          txtGalleryMeta, txtGalleryName, txtGalleryStockBadge, txtGalleryVariantCount);
    }
    // For example, with imgGalleryThumb present but txtGalleryMeta absent, the second lookup
    // breaks out and the message names txtGalleryMeta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
