/*
 * Wraps the activity_outstanding layout in one object holding its root LinearLayout and eight
 * descendants: a TextInputEditText, a RecyclerView, a Spinner, a SwipeRefreshLayout, a
 * MaterialToolbar and three TextViews. Either inflate overload creates the tree and calls bind,
 * which verifies all eight ids before constructing the object. After that the fields are read
 * directly and never change.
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
import com.pelravel.app.R;

public final class ActivityOutstandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputSearchOs;

  @NonNull
  public final RecyclerView listOutstanding;

  @NonNull
  public final Spinner spinnerRoute;

  @NonNull
  public final SwipeRefreshLayout swipeOs;

  @NonNull
  public final MaterialToolbar toolbarOutstanding;

  @NonNull
  public final TextView txtOsEmpty;

  @NonNull
  public final TextView txtOsMeta;

  @NonNull
  public final TextView txtTotalOs;

  /**
   * Private, so a binding can only come from bind, where each argument was already checked for
   * null.
   */
  private ActivityOutstandingBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputSearchOs, @NonNull RecyclerView listOutstanding,
      @NonNull Spinner spinnerRoute, @NonNull SwipeRefreshLayout swipeOs,
      @NonNull MaterialToolbar toolbarOutstanding, @NonNull TextView txtOsEmpty,
      @NonNull TextView txtOsMeta, @NonNull TextView txtTotalOs) {
    this.rootView = rootView;
    this.inputSearchOs = inputSearchOs;
    this.listOutstanding = listOutstanding;
    this.spinnerRoute = spinnerRoute;
    this.swipeOs = swipeOs;
    this.toolbarOutstanding = toolbarOutstanding;
    this.txtOsEmpty = txtOsEmpty;
    this.txtOsMeta = txtOsMeta;
    this.txtTotalOs = txtTotalOs;
  }

  /**
   * Returns the same object bind was given, so the caller can install or attach the whole tree
   * through it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no parent supplies layout parameters and nothing
   * is attached.
   */
  @NonNull
  public static ActivityOutstandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root itself rather than the parent,
    // which is what bind needs; a parent, if present, still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_outstanding, parent, false);
    // Attaching after inflation keeps root pointing at the layout's own root; a null parent with
    // attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves inputSearchOs first and txtTotalOs last, searching below rootView, and returns only
   * when all eight views exist.
   */
  @NonNull
  public static ActivityOutstandingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup jumps out of this labeled block to the throw, leaving id at the value that
    // failed. If spinnerRoute is missing, the five lookups after it are never attempted.
    missingId: {
      id = R.id.inputSearchOs;
      TextInputEditText inputSearchOs = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchOs == null) {
        break missingId;
      }

      id = R.id.listOutstanding;
      RecyclerView listOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (listOutstanding == null) {
        break missingId;
      }

      id = R.id.spinnerRoute;
      Spinner spinnerRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRoute == null) {
        break missingId;
      }

      id = R.id.swipeOs;
      SwipeRefreshLayout swipeOs = ViewBindings.findChildViewById(rootView, id);
      if (swipeOs == null) {
        break missingId;
      }

      id = R.id.toolbarOutstanding;
      MaterialToolbar toolbarOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOutstanding == null) {
        break missingId;
      }

      id = R.id.txtOsEmpty;
      TextView txtOsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtOsEmpty == null) {
        break missingId;
      }

      id = R.id.txtOsMeta;
      TextView txtOsMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtOsMeta == null) {
        break missingId;
      }

      id = R.id.txtTotalOs;
      TextView txtTotalOs = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalOs == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a LinearLayout; otherwise ClassCastException
      // is thrown even though all lookups succeeded.
      return new ActivityOutstandingBinding((LinearLayout) rootView, inputSearchOs, listOutstanding,
          spinnerRoute, swipeOs, toolbarOutstanding, txtOsEmpty, txtOsMeta, txtTotalOs);
    }
    // The message carries the resource name of id, for example the package-qualified name of
    // txtOsMeta when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
