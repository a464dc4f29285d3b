/*
 * Turns the shops screen layout into an object with one typed, non-null field per required child
 * view. Either inflate overload loads R.layout.activity_shops and passes the root to bind. bind
 * finds eight children in a fixed order and calls the private constructor only after all of them
 * are found. If a child is missing, bind throws a NullPointerException naming that child's
 * resource, so a caller never gets a partly filled binding.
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

public final class ActivityShopsBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which gives the caller the LinearLayout type
   * instead of a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputSearchShops;

  @NonNull
  public final RecyclerView listShops;

  @NonNull
  public final Spinner spinnerRouteShops;

  @NonNull
  public final SwipeRefreshLayout swipeShops;

  @NonNull
  public final MaterialToolbar toolbarShops;

  @NonNull
  public final TextView txtShopsCount;

  @NonNull
  public final TextView txtShopsEmpty;

  @NonNull
  public final TextView txtShopsMeta;

  /**
   * Private, so bind is the only way to get an instance, and bind reaches this call only after
   * every lookup has returned a view.
   */
  private ActivityShopsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputSearchShops, @NonNull RecyclerView listShops,
      @NonNull Spinner spinnerRouteShops, @NonNull SwipeRefreshLayout swipeShops,
      @NonNull MaterialToolbar toolbarShops, @NonNull TextView txtShopsCount,
      @NonNull TextView txtShopsEmpty, @NonNull TextView txtShopsMeta) {
    this.rootView = rootView;
    this.inputSearchShops = inputSearchShops;
    this.listShops = listShops;
    this.spinnerRouteShops = spinnerRouteShops;
    this.swipeShops = swipeShops;
    this.toolbarShops = toolbarShops;
    this.txtShopsCount = txtShopsCount;
    this.txtShopsEmpty = txtShopsEmpty;
    this.txtShopsMeta = txtShopsMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root is built without a parent's layout
    // params and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so the returned view is the layout's own root rather than the
    // parent, while the parent still shapes its layout params. If attachToParent is true, parent
    // must not be null, because the next step calls parent.addView.
    View root = inflater.inflate(R.layout.activity_shops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path. id always
    // holds the last ID tried, so that is the one reported. For example, if listShops is absent,
    // the search field is found, id becomes R.id.listShops, the lookup returns null, and the error
    // names listShops.
    missingId: {
      id = R.id.inputSearchShops;
      TextInputEditText inputSearchShops = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchShops == null) {
        break missingId;
      }

      id = R.id.listShops;
      RecyclerView listShops = ViewBindings.findChildViewById(rootView, id);
      if (listShops == null) {
        break missingId;
      }

      id = R.id.spinnerRouteShops;
      Spinner spinnerRouteShops = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRouteShops == null) {
        break missingId;
      }

      id = R.id.swipeShops;
      SwipeRefreshLayout swipeShops = ViewBindings.findChildViewById(rootView, id);
      if (swipeShops == null) {
        break missingId;
      }

      id = R.id.toolbarShops;
      MaterialToolbar toolbarShops = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShops == null) {
        break missingId;
      }

      id = R.id.txtShopsCount;
      TextView txtShopsCount = ViewBindings.findChildViewById(rootView, id);
      if (txtShopsCount == null) {
        break missingId;
      }

      id = R.id.txtShopsEmpty;
      TextView txtShopsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtShopsEmpty == null) {
        break missingId;
      }

      id = R.id.txtShopsMeta;
      TextView txtShopsMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtShopsMeta == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws a ClassCastException here, even after every child has been found.
      return new ActivityShopsBinding((LinearLayout) rootView, inputSearchShops, listShops,
          spinnerRouteShops, swipeShops, toolbarShops, txtShopsCount, txtShopsEmpty, txtShopsMeta);
    }
    // getResourceName returns the full package:type/entry form, such as
    // com.pelravel.app:id/txtShopsMeta, and that string ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
