/*
 * Binds the catalog gallery layout to sixteen typed widget references: inflate creates the tree
 * from R.layout.activity_catalog_gallery, and bind searches below the root for each required id in
 * a fixed order. Construction happens only once all sixteen lookups have returned a view, so every
 * public field of a returned object is non-null. The first id not found is turned into its
 * resource name and raised in a NullPointerException, leaving nothing half bound. Besides the
 * search, customer, category and company filters, the layout must also hold a sort spinner.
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

/**
 * Implements ViewBinding, so code that accepts any binding can call getRoot on it.
 */
public final class ActivityCatalogGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGalleryReset;

  @NonNull
  public final MaterialCheckBox checkGalleryFrequent;

  @NonNull
  public final LinearLayout galleryExtraFilterPanel;

  /**
   * Any view class satisfies this lookup, because the field is a plain View.
   */
  @NonNull
  public final View galleryFilterDivider;

  @NonNull
  public final LinearLayout galleryStickyFilters;

  @NonNull
  public final RecyclerView gridGallery;

  @NonNull
  public final TextInputEditText inputGalleryCustomer;

  @NonNull
  public final TextInputEditText inputGallerySearch;

  @NonNull
  public final TextInputLayout layoutGalleryCustomer;

  @NonNull
  public final Spinner spinnerGalleryCategory;

  @NonNull
  public final Spinner spinnerGalleryCompany;

  /**
   * The third spinner. Its lookup and its constructor slot both come after the company spinner,
   * and the two orders must match when editing.
   */
  @NonNull
  public final Spinner spinnerGallerySort;

  @NonNull
  public final SwipeRefreshLayout swipeGallery;

  @NonNull
  public final MaterialToolbar toolbarGallery;

  @NonNull
  public final TextView txtGalleryEmpty;

  @NonNull
  public final TextView txtGalleryMeta;

  /**
   * Sixteen views plus the root arrive by position; only bind calls this, after each one has been
   * found.
   */
  private ActivityCatalogGalleryBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGalleryReset, @NonNull MaterialCheckBox checkGalleryFrequent,
      @NonNull LinearLayout galleryExtraFilterPanel, @NonNull View galleryFilterDivider,
      @NonNull LinearLayout galleryStickyFilters, @NonNull RecyclerView gridGallery,
      @NonNull TextInputEditText inputGalleryCustomer,
      @NonNull TextInputEditText inputGallerySearch,
      @NonNull TextInputLayout layoutGalleryCustomer, @NonNull Spinner spinnerGalleryCategory,
      @NonNull Spinner spinnerGalleryCompany, @NonNull Spinner spinnerGallerySort,
      @NonNull SwipeRefreshLayout swipeGallery, @NonNull MaterialToolbar toolbarGallery,
      @NonNull TextView txtGalleryEmpty, @NonNull TextView txtGalleryMeta) {
    this.rootView = rootView;
    this.btnGalleryReset = btnGalleryReset;
    this.checkGalleryFrequent = checkGalleryFrequent;
    this.galleryExtraFilterPanel = galleryExtraFilterPanel;
    this.galleryFilterDivider = galleryFilterDivider;
    this.galleryStickyFilters = galleryStickyFilters;
    this.gridGallery = gridGallery;
    this.inputGalleryCustomer = inputGalleryCustomer;
    this.inputGallerySearch = inputGallerySearch;
    this.layoutGalleryCustomer = layoutGalleryCustomer;
    this.spinnerGalleryCategory = spinnerGalleryCategory;
    this.spinnerGalleryCompany = spinnerGalleryCompany;
    this.spinnerGallerySort = spinnerGallerySort;
    this.swipeGallery = swipeGallery;
    this.toolbarGallery = toolbarGallery;
    this.txtGalleryEmpty = txtGalleryEmpty;
    this.txtGalleryMeta = txtGalleryMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so placing getRoot() in a hierarchy is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. Attaching happens through addView, so the method still
    // returns and binds the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_catalog_gallery, parent, false);
    // When this is true, parent must be non-null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labeled block is left either by returning a full binding or by a break, and only the
    // break path reaches the error code below. For example, if gridGallery is missing, the five
    // views before it were found, id equals R.id.gridGallery, and the ten lookups after it are
    // skipped.
    missingId: {
      id = R.id.btnGalleryReset;
      MaterialButton btnGalleryReset = ViewBindings.findChildViewById(rootView, id);
      if (btnGalleryReset == null) {
        break missingId;
      }

      id = R.id.checkGalleryFrequent;
      MaterialCheckBox checkGalleryFrequent = ViewBindings.findChildViewById(rootView, id);
      if (checkGalleryFrequent == null) {
        break missingId;
      }

      id = R.id.galleryExtraFilterPanel;
      LinearLayout galleryExtraFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (galleryExtraFilterPanel == null) {
        break missingId;
      }

      id = R.id.galleryFilterDivider;
      View galleryFilterDivider = ViewBindings.findChildViewById(rootView, id);
      if (galleryFilterDivider == null) {
        break missingId;
      }

      id = R.id.galleryStickyFilters;
      LinearLayout galleryStickyFilters = ViewBindings.findChildViewById(rootView, id);
      if (galleryStickyFilters == null) {
        break missingId;
      }

      id = R.id.gridGallery;
      // A null means no descendant has this id. A view of another class under the same id would
      // instead fail the assignment with a ClassCastException.
      RecyclerView gridGallery = ViewBindings.findChildViewById(rootView, id);
      if (gridGallery == null) {
        break missingId;
      }

      id = R.id.inputGalleryCustomer;
      TextInputEditText inputGalleryCustomer = ViewBindings.findChildViewById(rootView, id);
      if (inputGalleryCustomer == null) {
        break missingId;
      }

      id = R.id.inputGallerySearch;
      TextInputEditText inputGallerySearch = ViewBindings.findChildViewById(rootView, id);
      if (inputGallerySearch == null) {
        break missingId;
      }

      id = R.id.layoutGalleryCustomer;
      TextInputLayout layoutGalleryCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutGalleryCustomer == null) {
        break missingId;
      }

      id = R.id.spinnerGalleryCategory;
      Spinner spinnerGalleryCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGalleryCategory == null) {
        break missingId;
      }

      id = R.id.spinnerGalleryCompany;
      Spinner spinnerGalleryCompany = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGalleryCompany == null) {
        break missingId;
      }

      id = R.id.spinnerGallerySort;
      // Looked up like the others, so a layout without the sort spinner cannot be bound at all.
      Spinner spinnerGallerySort = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGallerySort == null) {
        break missingId;
      }

      id = R.id.swipeGallery;
      SwipeRefreshLayout swipeGallery = ViewBindings.findChildViewById(rootView, id);
      if (swipeGallery == null) {
        break missingId;
      }

      id = R.id.toolbarGallery;
      MaterialToolbar toolbarGallery = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGallery == null) {
        break missingId;
      }

      id = R.id.txtGalleryEmpty;
      TextView txtGalleryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryEmpty == null) {
        break missingId;
      }

      id = R.id.txtGalleryMeta;
      TextView txtGalleryMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtGalleryMeta == null) {
        break missingId;
      }

      // The cast requires the inflated top view to be a LinearLayout. The argument order must
      // match the constructor, because several arguments share a type.
      return new ActivityCatalogGalleryBinding((LinearLayout) rootView, btnGalleryReset,
          checkGalleryFrequent, galleryExtraFilterPanel, galleryFilterDivider,
          galleryStickyFilters, gridGallery, inputGalleryCustomer, inputGallerySearch,
          layoutGalleryCustomer, spinnerGalleryCategory, spinnerGalleryCompany, spinnerGallerySort,
          swipeGallery, toolbarGallery, txtGalleryEmpty, txtGalleryMeta);
    }
    // getResourceName yields a package:type/entry string, such as one ending in
    // :id/spinnerGallerySort. It throws its own Resources.NotFoundException if the id is unknown
    // to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this throws a NullPointerException, a caller sees the missing id's name in the
    // message instead of getting a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
