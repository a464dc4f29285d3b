/*
 * Binds the add button and the meta and name text views of the item_place_order_product card to
 * public final fields. The inflate overloads create the card from its layout and hand it to bind,
 * and bind can also wrap a card inflated elsewhere. bind checks the three ids in turn. It returns
 * a binding only when each one is found, and otherwise throws a NullPointerException naming the
 * first that is missing.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemPlaceOrderProductBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * The add button. Any click handling is set by the caller on this field, since none is
   * registered here.
   */
  public final MaterialButton btnOrderProductAdd;

  public final TextView txtOrderProductMeta;

  public final TextView txtOrderProductName;

  private ItemPlaceOrderProductBinding(MaterialCardView rootView, MaterialButton btnOrderProductAdd,
      TextView txtOrderProductMeta, TextView txtOrderProductName) {
    this.rootView = rootView;
    this.btnOrderProductAdd = btnOrderProductAdd;
    this.txtOrderProductMeta = txtOrderProductMeta;
    this.txtOrderProductName = txtOrderProductName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceOrderProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceOrderProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the card. Attaching happens on the next
    // line only when requested, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_place_order_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceOrderProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The button is checked first. If it is absent, the error names btnOrderProductAdd even when
      // both text views are also missing.
      id = R.id.btnOrderProductAdd;
      MaterialButton btnOrderProductAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderProductAdd == null) {
        break missingId;
      }

      id = R.id.txtOrderProductMeta;
      TextView txtOrderProductMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderProductMeta == null) {
        break missingId;
      }

      id = R.id.txtOrderProductName;
      TextView txtOrderProductName = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderProductName == null) {
        break missingId;
      }

      // The root is cast only after all three views are found, so a root that is not a
      // MaterialCardView fails with a ClassCastException, not the missing-view error.
      return new ItemPlaceOrderProductBinding((MaterialCardView) rootView, btnOrderProductAdd,
          txtOrderProductMeta, txtOrderProductName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
