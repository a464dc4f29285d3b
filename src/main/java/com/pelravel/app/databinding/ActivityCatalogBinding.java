/*
 * Binds the catalog screen layout to fifteen typed widget references: inflate builds the tree from
 * R.layout.activity_catalog and hands its root to bind. bind looks up each required child by id in
 * a fixed order and constructs the object only after every lookup succeeds. The fields are public
 * and final, so callers reach widgets directly and cannot reassign them once bound. A missing
 * child stops binding with a NullPointerException naming the id that failed, and getRoot returns
 * the top LinearLayout.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnResetCatalogFilters;

  @NonNull
  public final LinearLayout catalogExtraFilterPanel;

  /**
   * Held as a plain View, so the lookup accepts any view class under R.id.catalogFilterDivider,
   * and callers get only View methods without a cast.
   */
  @NonNull
  public final View catalogFilterDivider;

  @NonNull
  public final LinearLayout catalogStickyFilters;

  @NonNull
  public final MaterialCheckBox checkCatalogFrequent;

  @NonNull
  public final TextInputEditText inputCatalogCustomer;

  @NonNull
  public final TextInputEditText inputSearchCatalog;

  @NonNull
  public final TextInputLayout layoutCatalogCustomer;

  @NonNull
  public final RecyclerView listCatalog;

  @NonNull
  public final Spinner spinnerCategory;

  @NonNull
  public final Spinner spinnerCompany;

  @NonNull
  public final SwipeRefreshLayout swipeCatalog;

  @NonNull
  public final MaterialToolbar toolbarCatalog;

  @NonNull
  public final TextView txtCatalogEmpty;

  @NonNull
  public final TextView txtCatalogMeta;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ActivityCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnResetCatalogFilters, @NonNull LinearLayout catalogExtraFilterPanel,
      @NonNull View catalogFilterDivider, @NonNull LinearLayout catalogStickyFilters,
      @NonNull MaterialCheckBox checkCatalogFrequent,
      @NonNull TextInputEditText inputCatalogCustomer,
      @NonNull TextInputEditText inputSearchCatalog,
      @NonNull TextInputLayout layoutCatalogCustomer, @NonNull RecyclerView listCatalog,
      @NonNull Spinner spinnerCategory, @NonNull Spinner spinnerCompany,
      @NonNull SwipeRefreshLayout swipeCatalog, @NonNull MaterialToolbar toolbarCatalog,
      @NonNull TextView txtCatalogEmpty, @NonNull TextView txtCatalogMeta) {
    this.rootView = rootView;
    this.btnResetCatalogFilters = btnResetCatalogFilters;
    this.catalogExtraFilterPanel = catalogExtraFilterPanel;
    this.catalogFilterDivider = catalogFilterDivider;
    this.catalogStickyFilters = catalogStickyFilters;
    this.checkCatalogFrequent = checkCatalogFrequent;
    this.inputCatalogCustomer = inputCatalogCustomer;
    this.inputSearchCatalog = inputSearchCatalog;
    this.layoutCatalogCustomer = layoutCatalogCustomer;
    this.listCatalog = listCatalog;
    this.spinnerCategory = spinnerCategory;
    this.spinnerCompany = spinnerCompany;
    this.swipeCatalog = swipeCatalog;
    this.toolbarCatalog = toolbarCatalog;
    this.txtCatalogEmpty = txtCatalogEmpty;
    this.txtCatalogMeta = txtCatalogMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for callers that place getRoot() themselves. With no parent, the root's layout_
    // attributes from the XML are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // the parent without adding the view; the separate addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the view that
    // was not found. The fifteen checks run top to bottom and stop at the first failure.
    missingId: {
      id = R.id.btnResetCatalogFilters;
      // findChildViewById returns null rather than throwing when no descendant carries the id. If
      // the view under this id is not a MaterialButton, the assignment fails with a
      // ClassCastException rather than giving a null.
      MaterialButton btnResetCatalogFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnResetCatalogFilters == null) {
        break missingId;
      }

      id = R.id.catalogExtraFilterPanel;
      LinearLayout catalogExtraFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (catalogExtraFilterPanel == null) {
        break missingId;
      }

      id = R.id.catalogFilterDivider;
      View catalogFilterDivider = ViewBindings.findChildViewById(rootView, id);
      if (catalogFilterDivider == null) {
        break missingId;
      }

      id = R.id.catalogStickyFilters;
      LinearLayout catalogStickyFilters = ViewBindings.findChildViewById(rootView, id);
      if (catalogStickyFilters == null) {
        break missingId;
      }

      id = R.id.checkCatalogFrequent;
      MaterialCheckBox checkCatalogFrequent = ViewBindings.findChildViewById(rootView, id);
      if (checkCatalogFrequent == null) {
        break missingId;
      }

      id = R.id.inputCatalogCustomer;
      TextInputEditText inputCatalogCustomer = ViewBindings.findChildViewById(rootView, id);
      if (inputCatalogCustomer == null) {
        break missingId;
      }

      id = R.id.inputSearchCatalog;
      TextInputEditText inputSearchCatalog = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchCatalog == null) {
        break missingId;
      }

      id = R.id.layoutCatalogCustomer;
      TextInputLayout layoutCatalogCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutCatalogCustomer == null) {
        break missingId;
      }

      id = R.id.listCatalog;
      RecyclerView listCatalog = ViewBindings.findChildViewById(rootView, id);
      if (listCatalog == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = R.id.spinnerCompany;
      Spinner spinnerCompany = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCompany == null) {
        break missingId;
      }

      id = R.id.swipeCatalog;
      SwipeRefreshLayout swipeCatalog = ViewBindings.findChildViewById(rootView, id);
      if (swipeCatalog == null) {
        break missingId;
      }

      id = R.id.toolbarCatalog;
      MaterialToolbar toolbarCatalog = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCatalog == null) {
        break missingId;
      }

      id = R.id.txtCatalogEmpty;
      TextView txtCatalogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCatalogEmpty == null) {
        break missingId;
      }

      id = R.id.txtCatalogMeta;
      TextView txtCatalogMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtCatalogMeta == null) {
        break missingId;
      }

      // The positional arguments must stay in the constructor's order. Swapping two views of the
      // same type, such as the two spinners or the two TextViews, would still compile but bind the
      // wrong widgets.
      return new ActivityCatalogBinding((LinearLayout) rootView, btnResetCatalogFilters,
          catalogExtraFilterPanel, catalogFilterDivider, catalogStickyFilters, checkCatalogFrequent,
          inputCatalogCustomer, inputSearchCatalog, layoutCatalogCustomer, listCatalog,
          spinnerCategory, spinnerCompany, swipeCatalog, toolbarCatalog, txtCatalogEmpty,
          txtCatalogMeta);
    }
    // Only reached by a break. getResourceName renders id as package:type/entry; for example, a
    // missing txtCatalogMeta yields a message ending in :id/txtCatalogMeta.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
