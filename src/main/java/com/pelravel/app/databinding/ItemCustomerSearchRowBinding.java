/*
 * Binds the item_customer_search_row layout, a LinearLayout root holding two text views. It
 * follows the same inflate-then-bind path: bind finds both children by id and throws if either is
 * missing.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelravel.app.R;

public final class ItemCustomerSearchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCustomerSearchMeta;

  @NonNull
  public final TextView txtCustomerSearchName;

  private ItemCustomerSearchRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtCustomerSearchMeta, @NonNull TextView txtCustomerSearchName) {
    this.rootView = rootView;
    this.txtCustomerSearchMeta = txtCustomerSearchMeta;
    this.txtCustomerSearchName = txtCustomerSearchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerSearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the row is attached afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_search_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerSearchRowBinding bind(@NonNull View rootView) {
    int id;
    // The meta view is checked before the name view, so if both are missing the exception names
    // the meta id.
    missingId: {
      id = R.id.txtCustomerSearchMeta;
      TextView txtCustomerSearchMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomerSearchMeta == null) {
        break missingId;
      }

      id = R.id.txtCustomerSearchName;
      TextView txtCustomerSearchName = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomerSearchName == null) {
        break missingId;
      }

      // Unlike the card layouts, the root here is cast to LinearLayout; a different root type
      // throws ClassCastException at this cast.
      return new ItemCustomerSearchRowBinding((LinearLayout) rootView, txtCustomerSearchMeta,
          txtCustomerSearchName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
