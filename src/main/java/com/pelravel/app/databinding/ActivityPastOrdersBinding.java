/*
 * Gives typed access to the views of the activity_past_orders layout. Either inflate overload
 * expands that layout and passes its root to bind. bind looks up ten ids beneath the root in a
 * fixed order and calls the private constructor only after all ten resolve. The first absent id
 * ends the lookup with a NullPointerException naming it, so a returned instance never holds a null
 * view. getRoot hands back the LinearLayout at the top of the layout.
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

public final class ActivityPastOrdersBinding implements ViewBinding {
  /**
   * Top of the inflated layout. It is kept private and reached through getRoot, whose return type
   * is narrowed from View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once by the constructor. bind reaches the constructor
   * only after each lookup returned non-null, so callers can use these fields without null checks.
   */
  @NonNull
  public final TextInputEditText inputPastOrdersCustomer;

  @NonNull
  public final TextInputEditText inputSearchPastOrders;

  @NonNull
  public final TextInputLayout layoutPastOrdersCustomer;

  @NonNull
  public final TextInputLayout layoutSearchPastOrders;

  @NonNull
  public final RecyclerView listPastOrders;

  @NonNull
  public final Spinner spinnerPastOrdersRange;

  @NonNull
  public final SwipeRefreshLayout swipePastOrders;

  @NonNull
  public final MaterialToolbar toolbarPastOrders;

  @NonNull
  public final TextView txtPastOrdersEmpty;

  @NonNull
  public final TextView txtPastOrdersMeta;

  /**
   * Private, so bind is the only way to build an instance. The arguments are positional, and
   * several share a type (two TextInputEditText, two TextInputLayout, two TextView), so swapping
   * two of them would still compile but attach the wrong views.
   */
  private ActivityPastOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputPastOrdersCustomer,
      @NonNull TextInputEditText inputSearchPastOrders,
      @NonNull TextInputLayout layoutPastOrdersCustomer,
      @NonNull TextInputLayout layoutSearchPastOrders, @NonNull RecyclerView listPastOrders,
      @NonNull Spinner spinnerPastOrdersRange, @NonNull SwipeRefreshLayout swipePastOrders,
      @NonNull MaterialToolbar toolbarPastOrders, @NonNull TextView txtPastOrdersEmpty,
      @NonNull TextView txtPastOrdersMeta) {
    this.rootView = rootView;
    this.inputPastOrdersCustomer = inputPastOrdersCustomer;
    this.inputSearchPastOrders = inputSearchPastOrders;
    this.layoutPastOrdersCustomer = layoutPastOrdersCustomer;
    this.layoutSearchPastOrders = layoutSearchPastOrders;
    this.listPastOrders = listPastOrders;
    this.spinnerPastOrdersRange = spinnerPastOrdersRange;
    this.swipePastOrders = swipePastOrders;
    this.toolbarPastOrders = toolbarPastOrders;
    this.txtPastOrdersEmpty = txtPastOrdersEmpty;
    this.txtPastOrdersMeta = txtPastOrdersMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPastOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root gets no LayoutParams from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPastOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the add is done by hand, so the value returned is the
    // inflated root rather than the parent. When a parent is given, it still shapes the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_past_orders, parent, false);
    // Passing true with a null parent fails on this call with a NullPointerException, so a
    // container is required whenever attachment is asked for.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPastOrdersBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id that
    // failed. For example, if listPastOrders is absent, the four lookups before it succeed, id
    // becomes R.id.listPastOrders, and the five after it are never tried.
    int id;
    missingId: {
      id = R.id.inputPastOrdersCustomer;
      // findChildViewById returns null instead of throwing when nothing under rootView has the id,
      // and each null check below depends on that.
      TextInputEditText inputPastOrdersCustomer = ViewBindings.findChildViewById(rootView, id);
      if (inputPastOrdersCustomer == null) {
        break missingId;
      }

      id = R.id.inputSearchPastOrders;
      TextInputEditText inputSearchPastOrders = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchPastOrders == null) {
        break missingId;
      }

      id = R.id.layoutPastOrdersCustomer;
      TextInputLayout layoutPastOrdersCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPastOrdersCustomer == null) {
        break missingId;
      }

      id = R.id.layoutSearchPastOrders;
      TextInputLayout layoutSearchPastOrders = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchPastOrders == null) {
        break missingId;
      }

      id = R.id.listPastOrders;
      RecyclerView listPastOrders = ViewBindings.findChildViewById(rootView, id);
      if (listPastOrders == null) {
        break missingId;
      }

      id = R.id.spinnerPastOrdersRange;
      Spinner spinnerPastOrdersRange = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPastOrdersRange == null) {
        break missingId;
      }

      id = R.id.swipePastOrders;
      SwipeRefreshLayout swipePastOrders = ViewBindings.findChildViewById(rootView, id);
      if (swipePastOrders == null) {
        break missingId;
      }

      id = R.id.toolbarPastOrders;
      MaterialToolbar toolbarPastOrders = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPastOrders == null) {
        break missingId;
      }

      id = R.id.txtPastOrdersEmpty;
      TextView txtPastOrdersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtPastOrdersEmpty == null) {
        break missingId;
      }

      id = R.id.txtPastOrdersMeta;
      TextView txtPastOrdersMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtPastOrdersMeta == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast requires the bound view itself to be
      // a LinearLayout, and any other root type throws ClassCastException here.
      return new ActivityPastOrdersBinding((LinearLayout) rootView, inputPastOrdersCustomer,
          inputSearchPastOrders, layoutPastOrdersCustomer, layoutSearchPastOrders, listPastOrders,
          spinnerPastOrdersRange, swipePastOrders, toolbarPastOrders, txtPastOrdersEmpty,
          txtPastOrdersMeta);
    }
    // Reached only through a break above. The full name, such as
    // com.pelravel.app:id/listPastOrders, points straight at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
