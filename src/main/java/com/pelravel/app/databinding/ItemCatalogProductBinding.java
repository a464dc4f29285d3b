/*
 * Binds the item_catalog_product layout, a MaterialCardView holding one image and five text views,
 * to typed fields. inflate creates the tree and delegates to bind. bind resolves each child by id
 * in a fixed order and throws on the first absent one, so a binding that is returned has every
 * field set.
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

public final class ItemCatalogProductBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final TextView txtProductMeta;

  @NonNull
  public final TextView txtProductName;

  @NonNull
  public final TextView txtProductRates;

  @NonNull
  public final TextView txtProductScheme;

  @NonNull
  public final TextView txtProductStock;

  /**
   * Only bind calls this, and only after it has found all six children, so none of the fields is
   * ever null.
   */
  private ItemCatalogProductBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imgProduct, @NonNull TextView txtProductMeta,
      @NonNull TextView txtProductName, @NonNull TextView txtProductRates,
      @NonNull TextView txtProductScheme, @NonNull TextView txtProductStock) {
    this.rootView = rootView;
    this.imgProduct = imgProduct;
    this.txtProductMeta = txtProductMeta;
    this.txtProductName = txtProductName;
    this.txtProductRates = txtProductRates;
    this.txtProductScheme = txtProductScheme;
    this.txtProductStock = txtProductStock;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the card, not the parent. When attachToParent
    // is true, the card is added to the parent afterwards by addView.
    View root = inflater.inflate(R.layout.item_catalog_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogProductBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A failure breaks out with that id intact, and
    // the code after the block turns it into a readable resource name for the exception.
    missingId: {
      id = R.id.imgProduct;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.txtProductMeta;
      TextView txtProductMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtProductMeta == null) {
        break missingId;
      }

      id = R.id.txtProductName;
      TextView txtProductName = ViewBindings.findChildViewById(rootView, id);
      if (txtProductName == null) {
        break missingId;
      }

      id = R.id.txtProductRates;
      TextView txtProductRates = ViewBindings.findChildViewById(rootView, id);
      if (txtProductRates == null) {
        break missingId;
      }

      id = R.id.txtProductScheme;
      TextView txtProductScheme = ViewBindings.findChildViewById(rootView, id);
      if (txtProductScheme == null) {
        break missingId;
      }

      id = R.id.txtProductStock;
      TextView txtProductStock = ViewBindings.findChildViewById(rootView, id);
      if (txtProductStock == null) {
        break missingId;
      }

      // A root view of another type passes all six lookups and then fails on this cast with a
      // ClassCastException.
      return new ItemCatalogProductBinding((MaterialCardView) rootView, imgProduct, txtProductMeta,
          txtProductName, txtProductRates, txtProductScheme, txtProductStock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
