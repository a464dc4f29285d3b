/*
 * Gives typed access to the views of the item_catalog_group layout, whose root is a
 * MaterialCardView. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each required child by id in a fixed order and throws at the first one that is absent,
 * so a returned binding holds every view. Because the constructor is private, bind is the only way
 * to obtain an instance; callers then read the public final fields or getRoot.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemCatalogGroupBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as MaterialCardView
   * rather than as a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout chipVariants;

  @NonNull
  public final ImageView imgGroup;

  @NonNull
  public final TextView txtGroupMeta;

  @NonNull
  public final TextView txtGroupName;

  @NonNull
  public final TextView txtMargin;

  @NonNull
  public final TextView txtMrpStock;

  @NonNull
  public final TextView txtProductScheme;

  @NonNull
  public final TextView txtTotalStock;

  /**
   * Private, so instances come only from bind after all eight child lookups have succeeded; every
   * field is therefore non-null for the life of the binding.
   */
  private ItemCatalogGroupBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout chipVariants, @NonNull ImageView imgGroup,
      @NonNull TextView txtGroupMeta, @NonNull TextView txtGroupName,
      @NonNull TextView txtMargin, @NonNull TextView txtMrpStock, @NonNull TextView txtProductScheme,
      @NonNull TextView txtTotalStock) {
    this.rootView = rootView;
    this.chipVariants = chipVariants;
    this.imgGroup = imgGroup;
    this.txtGroupMeta = txtGroupMeta;
    this.txtGroupName = txtGroupName;
    this.txtMargin = txtMargin;
    this.txtMrpStock = txtMrpStock;
    this.txtProductScheme = txtProductScheme;
    this.txtTotalStock = txtTotalStock;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the card gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the card itself rather than the
    // parent, and bind needs the card. The parent still supplies layout params, and attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.item_catalog_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogGroupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw after it, with id still
    // holding the id being sought. Checks run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.chipVariants;
      LinearLayout chipVariants = ViewBindings.findChildViewById(rootView, id);
      if (chipVariants == null) {
        break missingId;
      }

      id = R.id.imgGroup;
      ImageView imgGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgGroup == null) {
        break missingId;
      }

      id = R.id.txtGroupMeta;
      TextView txtGroupMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtGroupMeta == null) {
        break missingId;
      }

      id = R.id.txtGroupName;
      TextView txtGroupName = ViewBindings.findChildViewById(rootView, id);
      if (txtGroupName == null) {
        break missingId;
      }

      id = R.id.txtMargin;
      TextView txtMargin = ViewBindings.findChildViewById(rootView, id);
      if (txtMargin == null) {
        break missingId;
      }

      id = R.id.txtMrpStock;
      TextView txtMrpStock = ViewBindings.findChildViewById(rootView, id);
      if (txtMrpStock == null) {
        break missingId;
      }

      id = R.id.txtProductScheme;
      TextView txtProductScheme = ViewBindings.findChildViewById(rootView, id);
      if (txtProductScheme == null) {
        break missingId;
      }

      id = R.id.txtTotalStock;
      TextView txtTotalStock = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalStock == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A root that is not a MaterialCardView
      // fails here with a ClassCastException instead of the missing-view exception.
      return new ItemCatalogGroupBinding((MaterialCardView) rootView, chipVariants, imgGroup,
          txtGroupMeta, txtGroupName, txtMargin, txtMrpStock, txtProductScheme, txtTotalStock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
