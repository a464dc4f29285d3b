/*
 * Binds the dialog_customer_search layout: a Material TextInputEditText, a RecyclerView and a
 * TextView under a LinearLayout root. Callers get an instance either through one of the two
 * inflate methods or by passing an existing view to bind. Both paths end in bind, which resolves
 * the three ids in order and fails with a NullPointerException on the first one that is absent.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelravel.app.R;

/**
 * Instances hold final references only; the views themselves stay in, and are owned by, the view
 * tree rooted at getRoot().
 */
public final class DialogCustomerSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputCustomerSearch;

  @NonNull
  public final RecyclerView listCustomerSearch;

  @NonNull
  public final TextView txtCustomerSearchEmpty;

  private DialogCustomerSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputCustomerSearch, @NonNull RecyclerView listCustomerSearch,
      @NonNull TextView txtCustomerSearchEmpty) {
    this.rootView = rootView;
    this.inputCustomerSearch = inputCustomerSearch;
    this.listCustomerSearch = listCustomerSearch;
    this.txtCustomerSearchEmpty = txtCustomerSearchEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attaching is left to the next
    // step, so the inflated root, not the parent, goes on to bind.
    View root = inflater.inflate(R.layout.dialog_customer_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.inputCustomerSearch;
      // The type is chosen by the declared variable, because findChildViewById casts generically;
      // a view of another class under this id would fail with a ClassCastException, not the
      // missing-view exception.
      TextInputEditText inputCustomerSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerSearch == null) {
        break missingId;
      }

      id = R.id.listCustomerSearch;
      RecyclerView listCustomerSearch = ViewBindings.findChildViewById(rootView, id);
      if (listCustomerSearch == null) {
        break missingId;
      }

      id = R.id.txtCustomerSearchEmpty;
      TextView txtCustomerSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomerSearchEmpty == null) {
        break missingId;
      }

      return new DialogCustomerSearchBinding((LinearLayout) rootView, inputCustomerSearch,
          listCustomerSearch, txtCustomerSearchEmpty);
    }
    // Runs only after a break, so id is the first id in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
