/*
 * Holds direct references to the views of the activity_coverage layout so callers can reach them
 * without their own id lookups. A caller either inflates the layout through an inflate overload or
 * passes an already inflated root to bind. Both paths end in bind, which finds each required child
 * by id, stops at the first one absent, and only then builds the object through the private
 * constructor. Every field is final and set once, and getRoot returns the LinearLayout under which
 * all the other views were found.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ActivityCoverageBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to LinearLayout, so a layout whose top
   * element is some other type fails with a ClassCastException instead of producing a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCompleteCoverage;

  @NonNull
  public final MaterialButton filterAll;

  @NonNull
  public final MaterialButtonToggleGroup filterCoverage;

  @NonNull
  public final MaterialButton filterDone;

  @NonNull
  public final MaterialButton filterPending;

  @NonNull
  public final TextInputEditText inputCoverageSearch;

  @NonNull
  public final TextInputLayout layoutCoverageSearch;

  @NonNull
  public final RecyclerView listCoverageCustomers;

  @NonNull
  public final Spinner spinnerCoveragePlan;

  @NonNull
  public final SwipeRefreshLayout swipeCoverage;

  @NonNull
  public final MaterialToolbar toolbarCoverage;

  @NonNull
  public final TextView txtCoverageEmpty;

  @NonNull
  public final TextView txtCoverageProgress;

  @NonNull
  public final TextView txtCoverageProgressTitle;

  @NonNull
  public final TextView txtCoverageWeek;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument is non-null before calling this.
   */
  private ActivityCoverageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCompleteCoverage, @NonNull MaterialButton filterAll,
      @NonNull MaterialButtonToggleGroup filterCoverage, @NonNull MaterialButton filterDone,
      @NonNull MaterialButton filterPending, @NonNull TextInputEditText inputCoverageSearch,
      @NonNull TextInputLayout layoutCoverageSearch, @NonNull RecyclerView listCoverageCustomers,
      @NonNull Spinner spinnerCoveragePlan, @NonNull SwipeRefreshLayout swipeCoverage,
      @NonNull MaterialToolbar toolbarCoverage, @NonNull TextView txtCoverageEmpty,
      @NonNull TextView txtCoverageProgress, @NonNull TextView txtCoverageProgressTitle,
      @NonNull TextView txtCoverageWeek) {
    this.rootView = rootView;
    this.btnCompleteCoverage = btnCompleteCoverage;
    this.filterAll = filterAll;
    this.filterCoverage = filterCoverage;
    this.filterDone = filterDone;
    this.filterPending = filterPending;
    this.inputCoverageSearch = inputCoverageSearch;
    this.layoutCoverageSearch = layoutCoverageSearch;
    this.listCoverageCustomers = listCoverageCustomers;
    this.spinnerCoveragePlan = spinnerCoveragePlan;
    this.swipeCoverage = swipeCoverage;
    this.toolbarCoverage = toolbarCoverage;
    this.txtCoverageEmpty = txtCoverageEmpty;
    this.txtCoverageProgress = txtCoverageProgress;
    this.txtCoverageProgressTitle = txtCoverageProgressTitle;
    this.txtCoverageWeek = txtCoverageWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching. The root therefore gets
   * no layout parameters from a container and is left unattached for the caller to place.
   */
  @NonNull
  public static ActivityCoverageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoverageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Inflating with attach set to true returns the
    // parent rather than the layout's own root, and bind would then search the wrong view. With a
    // non-null parent, the inflater still uses it to build the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_coverage, parent, false);
    // When attachToParent is true, parent must be non-null despite its annotation, or addView
    // throws a NullPointerException. The root is attached by hand so that the same View goes on to
    // bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Maps an inflated root to a binding. Each lookup searches below the root for one id, in a fixed
   * order. The variable id always holds the id being searched, so when a lookup returns null, the
   * labeled break leaves the block with the failing id still stored.
   */
  @NonNull
  public static ActivityCoverageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block has a single normal exit, the return at its end. Reaching the code after the block
    // therefore means some view was absent.
    missingId: {
      id = R.id.btnCompleteCoverage;
      MaterialButton btnCompleteCoverage = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteCoverage == null) {
        break missingId;
      }

      id = R.id.filterAll;
      MaterialButton filterAll = ViewBindings.findChildViewById(rootView, id);
      if (filterAll == null) {
        break missingId;
      }

      id = R.id.filterCoverage;
      MaterialButtonToggleGroup filterCoverage = ViewBindings.findChildViewById(rootView, id);
      if (filterCoverage == null) {
        break missingId;
      }

      id = R.id.filterDone;
      MaterialButton filterDone = ViewBindings.findChildViewById(rootView, id);
      if (filterDone == null) {
        break missingId;
      }

      id = R.id.filterPending;
      MaterialButton filterPending = ViewBindings.findChildViewById(rootView, id);
      if (filterPending == null) {
        break missingId;
      }

      id = R.id.inputCoverageSearch;
      TextInputEditText inputCoverageSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputCoverageSearch == null) {
        break missingId;
      }

      id = R.id.layoutCoverageSearch;
      TextInputLayout layoutCoverageSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoverageSearch == null) {
        break missingId;
      }

      id = R.id.listCoverageCustomers;
      RecyclerView listCoverageCustomers = ViewBindings.findChildViewById(rootView, id);
      if (listCoverageCustomers == null) {
        break missingId;
      }

      id = R.id.spinnerCoveragePlan;
      Spinner spinnerCoveragePlan = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCoveragePlan == null) {
        break missingId;
      }

      id = R.id.swipeCoverage;
      SwipeRefreshLayout swipeCoverage = ViewBindings.findChildViewById(rootView, id);
      if (swipeCoverage == null) {
        break missingId;
      }

      id = R.id.toolbarCoverage;
      MaterialToolbar toolbarCoverage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCoverage == null) {
        break missingId;
      }

      id = R.id.txtCoverageEmpty;
      TextView txtCoverageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCoverageEmpty == null) {
        break missingId;
      }

      id = R.id.txtCoverageProgress;
      TextView txtCoverageProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtCoverageProgress == null) {
        break missingId;
      }

      id = R.id.txtCoverageProgressTitle;
      TextView txtCoverageProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCoverageProgressTitle == null) {
        break missingId;
      }

      id = R.id.txtCoverageWeek;
      TextView txtCoverageWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtCoverageWeek == null) {
        break missingId;
      }

      // The cast is checked only at run time. The root must really be a LinearLayout, matching the
      // declared type of the root field.
      return new ActivityCoverageBinding((LinearLayout) rootView, btnCompleteCoverage, filterAll,
          filterCoverage, filterDone, filterPending, inputCoverageSearch, layoutCoverageSearch,
          listCoverageCustomers, spinnerCoveragePlan, swipeCoverage, toolbarCoverage,
          txtCoverageEmpty, txtCoverageProgress, txtCoverageProgressTitle, txtCoverageWeek);
    }
    // Example: if btnCompleteCoverage and filterAll are found but filterCoverage is not, id equals
    // R.id.filterCoverage here. The message then ends with its resource name in the form
    // package:id/filterCoverage. Only the first absent view, in lookup order, is reported, even if
    // later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
