/*
 * Wraps the item_outstanding card and its txtShopAmount, txtShopMeta and txtShopName text views in
 * one object with public final fields. Callers create it with an inflate overload, which builds
 * the card and calls bind, or with bind on an existing card. bind checks each id in turn and
 * throws when one is absent, so the fields are never null.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemOutstandingBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView txtShopAmount;

  public final TextView txtShopMeta;

  public final TextView txtShopName;

  private ItemOutstandingBinding(MaterialCardView rootView, TextView txtShopAmount,
      TextView txtShopMeta, TextView txtShopName) {
    this.rootView = rootView;
    this.txtShopAmount = txtShopAmount;
    this.txtShopMeta = txtShopMeta;
    this.txtShopName = txtShopName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // The return type is narrowed from View to MaterialCardView, so card methods are available on
    // the root without a cast.
    return rootView;
  }

  @NonNull
  public static ItemOutstandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails on the next line. Only the one-argument
    // overload, which passes false, may leave parent null.
    View root = inflater.inflate(R.layout.item_outstanding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutstandingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // On a break, the throw below reports the first id in the order amount, meta, name that has no
    // matching view. No binding is built from a partial set.
    missingId: {
      id = R.id.txtShopAmount;
      TextView txtShopAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtShopAmount == null) {
        break missingId;
      }

      id = R.id.txtShopMeta;
      TextView txtShopMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtShopMeta == null) {
        break missingId;
      }

      id = R.id.txtShopName;
      TextView txtShopName = ViewBindings.findChildViewById(rootView, id);
      if (txtShopName == null) {
        break missingId;
      }

      // The cast to MaterialCardView happens only after all three views are found, so a root of
      // another type fails here with a ClassCastException.
      return new ItemOutstandingBinding((MaterialCardView) rootView, txtShopAmount, txtShopMeta,
          txtShopName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
