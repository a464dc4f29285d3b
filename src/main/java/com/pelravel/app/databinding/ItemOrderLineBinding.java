/*
 * Wraps the item_order_line card and exposes its four text views, for meta, name, quantity and
 * total, as fields. inflate builds the card from the layout and calls bind, and bind can also be
 * used alone on a card inflated elsewhere. bind fails fast with a NullPointerException that names
 * the first absent view, so a binding exists only when all four were found.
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

public final class ItemOrderLineBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView txtOrderLineMeta;

  public final TextView txtOrderLineName;

  public final TextView txtOrderLineQty;

  public final TextView txtOrderLineTotal;

  private ItemOrderLineBinding(MaterialCardView rootView, TextView txtOrderLineMeta,
      TextView txtOrderLineName, TextView txtOrderLineQty, TextView txtOrderLineTotal) {
    this.rootView = rootView;
    this.txtOrderLineMeta = txtOrderLineMeta;
    this.txtOrderLineName = txtOrderLineName;
    this.txtOrderLineQty = txtOrderLineQty;
    this.txtOrderLineTotal = txtOrderLineTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is neither attached nor given parent-derived layout params.
    // A caller must add it to a hierarchy before it shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in the order meta, name, qty, total, and only the first failure is reported. If
    // both txtOrderLineQty and txtOrderLineTotal are absent, the message names txtOrderLineQty
    // alone.
    missingId: {
      id = R.id.txtOrderLineMeta;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. A root that is not a ViewGroup finds nothing, so this first lookup already fails.
      TextView txtOrderLineMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderLineMeta == null) {
        break missingId;
      }

      id = R.id.txtOrderLineName;
      TextView txtOrderLineName = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderLineName == null) {
        break missingId;
      }

      id = R.id.txtOrderLineQty;
      TextView txtOrderLineQty = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderLineQty == null) {
        break missingId;
      }

      id = R.id.txtOrderLineTotal;
      TextView txtOrderLineTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderLineTotal == null) {
        break missingId;
      }

      // Each field receives the view found for its own id, in the same order the constructor
      // declares its parameters.
      return new ItemOrderLineBinding((MaterialCardView) rootView, txtOrderLineMeta,
          txtOrderLineName, txtOrderLineQty, txtOrderLineTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
