/*
 * Binds the six child views of the activity_earnings layout, under a LinearLayout root, to final
 * typed fields. The inflate overloads create the tree and delegate to bind, which finds each view
 * by id in a set order and either returns a binding or throws a NullPointerException naming the
 * first id it could not find.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelravel.app.R;

public final class ActivityEarningsBinding implements ViewBinding {
  /**
   * Kept as LinearLayout because bind casts the root to that type before building the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listEarnings;

  @NonNull
  public final SwipeRefreshLayout swipeEarnings;

  @NonNull
  public final MaterialToolbar toolbarEarnings;

  @NonNull
  public final TextView txtEarningsEmpty;

  @NonNull
  public final TextView txtEarningsMeta;

  @NonNull
  public final TextView txtEarningsPending;

  /**
   * Only bind calls this, after each view has been found, so none of the stored references is
   * null.
   */
  private ActivityEarningsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listEarnings, @NonNull SwipeRefreshLayout swipeEarnings,
      @NonNull MaterialToolbar toolbarEarnings, @NonNull TextView txtEarningsEmpty,
      @NonNull TextView txtEarningsMeta, @NonNull TextView txtEarningsPending) {
    this.rootView = rootView;
    this.listEarnings = listEarnings;
    this.swipeEarnings = swipeEarnings;
    this.toolbarEarnings = toolbarEarnings;
    this.txtEarningsEmpty = txtEarningsEmpty;
    this.txtEarningsMeta = txtEarningsMeta;
    this.txtEarningsPending = txtEarningsPending;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEarningsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params match its type; attachToRoot stays false and the
    // add happens below.
    View root = inflater.inflate(R.layout.activity_earnings, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose descendants carry all six ids.
   */
  @NonNull
  public static ActivityEarningsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // id lives outside the labeled block so the value set just before a failed lookup is still
    // readable after the break.
    missingId: {
      // The order here decides which id is reported when more than one is missing: listEarnings is
      // checked first.
      id = R.id.listEarnings;
      RecyclerView listEarnings = ViewBindings.findChildViewById(rootView, id);
      if (listEarnings == null) {
        break missingId;
      }

      id = R.id.swipeEarnings;
      // The SwipeRefreshLayout is searched for below the root like every other view here, not
      // taken from the root.
      SwipeRefreshLayout swipeEarnings = ViewBindings.findChildViewById(rootView, id);
      if (swipeEarnings == null) {
        break missingId;
      }

      id = R.id.toolbarEarnings;
      MaterialToolbar toolbarEarnings = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEarnings == null) {
        break missingId;
      }

      id = R.id.txtEarningsEmpty;
      TextView txtEarningsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningsEmpty == null) {
        break missingId;
      }

      id = R.id.txtEarningsMeta;
      TextView txtEarningsMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningsMeta == null) {
        break missingId;
      }

      id = R.id.txtEarningsPending;
      TextView txtEarningsPending = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningsPending == null) {
        break missingId;
      }

      // Only reached when all six views were found; a root of another type throws
      // ClassCastException here.
      return new ActivityEarningsBinding((LinearLayout) rootView, listEarnings, swipeEarnings,
          toolbarEarnings, txtEarningsEmpty, txtEarningsMeta, txtEarningsPending);
    }
    // Builds the message from the package:id/name resource name, for example ending in
    // id/txtEarningsPending if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
