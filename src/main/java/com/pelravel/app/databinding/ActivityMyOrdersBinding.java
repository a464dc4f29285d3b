/*
 * Builds a typed handle for the activity_my_orders layout: the root LinearLayout plus eleven
 * descendant views, among them two Spinners, two TextInputEditText fields, a RecyclerView, a
 * SwipeRefreshLayout and a MaterialToolbar. Either inflate overload creates the view tree and
 * passes its root to bind. bind finds every required id and only then calls the private
 * constructor. Callers keep the returned object and read its public final fields, so each view is
 * looked up once per tree rather than on every use.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ActivityMyOrdersBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to meet the ViewBinding contract; it is the same view
   * object that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chipRowMyOrders;

  @NonNull
  public final TextInputEditText inputMyOrdersCustomer;

  @NonNull
  public final TextInputEditText inputSearchMyOrders;

  @NonNull
  public final TextInputLayout layoutMyOrdersCustomer;

  @NonNull
  public final RecyclerView listMyOrders;

  @NonNull
  public final Spinner spinnerMyOrdersRange;

  @NonNull
  public final Spinner spinnerMyOrdersStatus;

  @NonNull
  public final SwipeRefreshLayout swipeMyOrders;

  @NonNull
  public final MaterialToolbar toolbarMyOrders;

  @NonNull
  public final TextView txtMyOrdersEmpty;

  @NonNull
  public final TextView txtMyOrdersMeta;

  /**
   * Stores the already-verified views as they are and checks nothing itself, which is why it stays
   * private and is reached only from bind after every lookup succeeded.
   */
  private ActivityMyOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chipRowMyOrders, @NonNull TextInputEditText inputMyOrdersCustomer,
      @NonNull TextInputEditText inputSearchMyOrders,
      @NonNull TextInputLayout layoutMyOrdersCustomer, @NonNull RecyclerView listMyOrders,
      @NonNull Spinner spinnerMyOrdersRange, @NonNull Spinner spinnerMyOrdersStatus,
      @NonNull SwipeRefreshLayout swipeMyOrders, @NonNull MaterialToolbar toolbarMyOrders,
      @NonNull TextView txtMyOrdersEmpty, @NonNull TextView txtMyOrdersMeta) {
    this.rootView = rootView;
    this.chipRowMyOrders = chipRowMyOrders;
    this.inputMyOrdersCustomer = inputMyOrdersCustomer;
    this.inputSearchMyOrders = inputSearchMyOrders;
    this.layoutMyOrdersCustomer = layoutMyOrdersCustomer;
    this.listMyOrders = listMyOrders;
    this.spinnerMyOrdersRange = spinnerMyOrdersRange;
    this.spinnerMyOrdersStatus = spinnerMyOrdersStatus;
    this.swipeMyOrders = swipeMyOrders;
    this.toolbarMyOrders = toolbarMyOrders;
    this.txtMyOrdersEmpty = txtMyOrdersEmpty;
    this.txtMyOrdersMeta = txtMyOrdersMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching, so the root comes
   * back detached and the caller decides where it goes.
   */
  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed in, but attachToRoot is always false, so LayoutInflater can build the
    // root's layout parameters from the parent without adding it; adding happens in the next step
    // only when asked.
    View root = inflater.inflate(R.layout.activity_my_orders, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order and stops at the first one with no matching view;
   * ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself.
   */
  @NonNull
  public static ActivityMyOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this block with id still holding the id that failed, and
    // the error message below reports it. If chipRowMyOrders and txtMyOrdersMeta are both absent,
    // the exception names chipRowMyOrders because it is checked first.
    missingId: {
      id = R.id.chipRowMyOrders;
      LinearLayout chipRowMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (chipRowMyOrders == null) {
        break missingId;
      }

      id = R.id.inputMyOrdersCustomer;
      TextInputEditText inputMyOrdersCustomer = ViewBindings.findChildViewById(rootView, id);
      if (inputMyOrdersCustomer == null) {
        break missingId;
      }

      id = R.id.inputSearchMyOrders;
      TextInputEditText inputSearchMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchMyOrders == null) {
        break missingId;
      }

      id = R.id.layoutMyOrdersCustomer;
      TextInputLayout layoutMyOrdersCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyOrdersCustomer == null) {
        break missingId;
      }

      id = R.id.listMyOrders;
      RecyclerView listMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (listMyOrders == null) {
        break missingId;
      }

      id = R.id.spinnerMyOrdersRange;
      Spinner spinnerMyOrdersRange = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMyOrdersRange == null) {
        break missingId;
      }

      id = R.id.spinnerMyOrdersStatus;
      Spinner spinnerMyOrdersStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMyOrdersStatus == null) {
        break missingId;
      }

      id = R.id.swipeMyOrders;
      SwipeRefreshLayout swipeMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (swipeMyOrders == null) {
        break missingId;
      }

      id = R.id.toolbarMyOrders;
      MaterialToolbar toolbarMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMyOrders == null) {
        break missingId;
      }

      id = R.id.txtMyOrdersEmpty;
      TextView txtMyOrdersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtMyOrdersEmpty == null) {
        break missingId;
      }

      id = R.id.txtMyOrdersMeta;
      TextView txtMyOrdersMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtMyOrdersMeta == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the cast still throws
      // ClassCastException if the given root is not a LinearLayout.
      return new ActivityMyOrdersBinding((LinearLayout) rootView, chipRowMyOrders,
          inputMyOrdersCustomer, inputSearchMyOrders, layoutMyOrdersCustomer, listMyOrders,
          spinnerMyOrdersRange, spinnerMyOrdersStatus, swipeMyOrders, toolbarMyOrders,
          txtMyOrdersEmpty, txtMyOrdersMeta);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
