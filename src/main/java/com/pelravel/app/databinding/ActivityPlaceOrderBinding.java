/*
 * Gives typed access to the thirteen views of the activity_place_order layout. The inflate
 * overloads expand the layout and pass its root to bind, which resolves each id in a fixed order,
 * starting with the three buttons and ending with the total text. bind builds the instance through
 * the private constructor only once every lookup succeeded; otherwise it throws a
 * NullPointerException that names the first id it could not find. Callers then read the public
 * fields directly and use getRoot as the LinearLayout to display.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ActivityPlaceOrderBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is exposed only through getRoot, which returns it as a
   * LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public view fields are final and assigned once in the constructor. Because bind checks
   * each lookup before constructing, none of them is null on a returned instance.
   */
  @NonNull
  public final MaterialButton btnPlaceOrderFrequent;

  @NonNull
  public final MaterialButton btnPlaceOrderSubmit;

  @NonNull
  public final MaterialButton btnPlaceOrderViewCart;

  @NonNull
  public final TextInputEditText inputPlaceOrderCustomer;

  @NonNull
  public final TextInputEditText inputPlaceOrderSearch;

  @NonNull
  public final TextInputLayout layoutPlaceOrderCustomer;

  @NonNull
  public final RecyclerView listPlaceOrderProducts;

  @NonNull
  public final Spinner spinnerPlaceOrderCategory;

  @NonNull
  public final Spinner spinnerPlaceOrderCompany;

  @NonNull
  public final MaterialToolbar toolbarPlaceOrder;

  @NonNull
  public final TextView txtPlaceOrderProductsEmpty;

  @NonNull
  public final TextView txtPlaceOrderProductsMeta;

  @NonNull
  public final TextView txtPlaceOrderTotal;

  /**
   * Private, so bind is the only caller. Arguments are matched by position: three MaterialButton,
   * two TextInputEditText, two Spinner and three TextView parameters share types, so reordering
   * two of the same type would compile yet bind each field to the wrong widget.
   */
  private ActivityPlaceOrderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPlaceOrderFrequent, @NonNull MaterialButton btnPlaceOrderSubmit,
      @NonNull MaterialButton btnPlaceOrderViewCart,
      @NonNull TextInputEditText inputPlaceOrderCustomer,
      @NonNull TextInputEditText inputPlaceOrderSearch,
      @NonNull TextInputLayout layoutPlaceOrderCustomer,
      @NonNull RecyclerView listPlaceOrderProducts,
      @NonNull Spinner spinnerPlaceOrderCategory, @NonNull Spinner spinnerPlaceOrderCompany,
      @NonNull MaterialToolbar toolbarPlaceOrder, @NonNull TextView txtPlaceOrderProductsEmpty,
      @NonNull TextView txtPlaceOrderProductsMeta, @NonNull TextView txtPlaceOrderTotal) {
    this.rootView = rootView;
    this.btnPlaceOrderFrequent = btnPlaceOrderFrequent;
    this.btnPlaceOrderSubmit = btnPlaceOrderSubmit;
    this.btnPlaceOrderViewCart = btnPlaceOrderViewCart;
    this.inputPlaceOrderCustomer = inputPlaceOrderCustomer;
    this.inputPlaceOrderSearch = inputPlaceOrderSearch;
    this.layoutPlaceOrderCustomer = layoutPlaceOrderCustomer;
    this.listPlaceOrderProducts = listPlaceOrderProducts;
    this.spinnerPlaceOrderCategory = spinnerPlaceOrderCategory;
    this.spinnerPlaceOrderCompany = spinnerPlaceOrderCompany;
    this.toolbarPlaceOrder = toolbarPlaceOrder;
    this.txtPlaceOrderProductsEmpty = txtPlaceOrderProductsEmpty;
    this.txtPlaceOrderProductsMeta = txtPlaceOrderProductsMeta;
    this.txtPlaceOrderTotal = txtPlaceOrderTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes have no
    // container to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false and the view is added afterwards by hand. The method
    // therefore always returns the inflated root, never the parent, while a given parent still
    // supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_place_order, parent, false);
    // A true flag needs a non-null parent; with a null parent this call throws a
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceOrderBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its last value survives a break and names the view that
    // was missing.
    int id;
    // A break leaves this block and skips the return, landing on the lookup of the resource name
    // and the throw. The String called missingId below does not clash with the label, because
    // labels and variables have separate names in Java.
    missingId: {
      id = R.id.btnPlaceOrderFrequent;
      // findChildViewById returns null when no view under rootView carries the id. The checks stop
      // at the first gap, so if both btnPlaceOrderSubmit and txtPlaceOrderTotal were absent, only
      // R.id.btnPlaceOrderSubmit would be reported.
      MaterialButton btnPlaceOrderFrequent = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrderFrequent == null) {
        break missingId;
      }

      id = R.id.btnPlaceOrderSubmit;
      MaterialButton btnPlaceOrderSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrderSubmit == null) {
        break missingId;
      }

      id = R.id.btnPlaceOrderViewCart;
      MaterialButton btnPlaceOrderViewCart = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrderViewCart == null) {
        break missingId;
      }

      id = R.id.inputPlaceOrderCustomer;
      TextInputEditText inputPlaceOrderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (inputPlaceOrderCustomer == null) {
        break missingId;
      }

      id = R.id.inputPlaceOrderSearch;
      TextInputEditText inputPlaceOrderSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputPlaceOrderSearch == null) {
        break missingId;
      }

      id = R.id.layoutPlaceOrderCustomer;
      TextInputLayout layoutPlaceOrderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceOrderCustomer == null) {
        break missingId;
      }

      id = R.id.listPlaceOrderProducts;
      RecyclerView listPlaceOrderProducts = ViewBindings.findChildViewById(rootView, id);
      if (listPlaceOrderProducts == null) {
        break missingId;
      }

      id = R.id.spinnerPlaceOrderCategory;
      Spinner spinnerPlaceOrderCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPlaceOrderCategory == null) {
        break missingId;
      }

      id = R.id.spinnerPlaceOrderCompany;
      Spinner spinnerPlaceOrderCompany = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPlaceOrderCompany == null) {
        break missingId;
      }

      id = R.id.toolbarPlaceOrder;
      MaterialToolbar toolbarPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPlaceOrder == null) {
        break missingId;
      }

      id = R.id.txtPlaceOrderProductsEmpty;
      TextView txtPlaceOrderProductsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceOrderProductsEmpty == null) {
        break missingId;
      }

      id = R.id.txtPlaceOrderProductsMeta;
      TextView txtPlaceOrderProductsMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceOrderProductsMeta == null) {
        break missingId;
      }

      id = R.id.txtPlaceOrderTotal;
      TextView txtPlaceOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceOrderTotal == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned views. The cast means bind also requires
      // the passed view itself to be a LinearLayout, or a ClassCastException is thrown here.
      return new ActivityPlaceOrderBinding((LinearLayout) rootView, btnPlaceOrderFrequent,
          btnPlaceOrderSubmit, btnPlaceOrderViewCart, inputPlaceOrderCustomer,
          inputPlaceOrderSearch, layoutPlaceOrderCustomer, listPlaceOrderProducts,
          spinnerPlaceOrderCategory, spinnerPlaceOrderCompany, toolbarPlaceOrder,
          txtPlaceOrderProductsEmpty, txtPlaceOrderProductsMeta, txtPlaceOrderTotal);
    }
    // Only reached through a break. The resource name, for example
    // com.pelravel.app:id/txtPlaceOrderTotal, is more useful in a crash than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
