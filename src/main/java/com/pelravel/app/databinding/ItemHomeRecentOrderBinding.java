/*
 * Binds the amount, customer and meta text views of the item_home_recent_order card to public
 * final fields. The inflate overloads create the card from its layout and hand it to bind, while
 * bind alone can wrap a card built elsewhere. Either way, bind finds the three views in a fixed
 * order, and only a complete set reaches the private constructor.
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

public final class ItemHomeRecentOrderBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView txtRecentOrderAmount;

  public final TextView txtRecentOrderCustomer;

  public final TextView txtRecentOrderMeta;

  private ItemHomeRecentOrderBinding(MaterialCardView rootView, TextView txtRecentOrderAmount,
      TextView txtRecentOrderCustomer, TextView txtRecentOrderMeta) {
    this.rootView = rootView;
    this.txtRecentOrderAmount = txtRecentOrderAmount;
    this.txtRecentOrderCustomer = txtRecentOrderCustomer;
    this.txtRecentOrderMeta = txtRecentOrderMeta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeRecentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card gets no layout params from a parent type, and the caller must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeRecentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_recent_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeRecentOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break out of this block skips the return and lands on the throw, with id still holding the
    // lookup that failed. For example, if amount and customer are found but meta is not, id equals
    // R.id.txtRecentOrderMeta.
    missingId: {
      id = R.id.txtRecentOrderAmount;
      TextView txtRecentOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtRecentOrderAmount == null) {
        break missingId;
      }

      id = R.id.txtRecentOrderCustomer;
      TextView txtRecentOrderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtRecentOrderCustomer == null) {
        break missingId;
      }

      id = R.id.txtRecentOrderMeta;
      TextView txtRecentOrderMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtRecentOrderMeta == null) {
        break missingId;
      }

      return new ItemHomeRecentOrderBinding((MaterialCardView) rootView, txtRecentOrderAmount,
          txtRecentOrderCustomer, txtRecentOrderMeta);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/entry, so
    // the message names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
