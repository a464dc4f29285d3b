/*
 * Binds the activity_coverage_plans layout to six final fields so callers get typed views straight
 * from one object. Inflating, or handing over an existing root, leads into bind. bind looks up
 * each required child in turn, throws on the first one it cannot find, and otherwise builds the
 * binding with the root cast to LinearLayout.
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
import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class ActivityCoveragePlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnStartCoverage;

  @NonNull
  public final RecyclerView listCoveragePlans;

  @NonNull
  public final SwipeRefreshLayout swipeCoveragePlans;

  @NonNull
  public final MaterialToolbar toolbarCoveragePlans;

  @NonNull
  public final TextView txtCoveragePlansEmpty;

  @NonNull
  public final TextView txtCoverageWeek;

  /**
   * Reached only from bind, after every view has been found. The arguments are stored unchanged,
   * so each field points at the live view in the inflated hierarchy.
   */
  private ActivityCoveragePlansBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnStartCoverage, @NonNull RecyclerView listCoveragePlans,
      @NonNull SwipeRefreshLayout swipeCoveragePlans, @NonNull MaterialToolbar toolbarCoveragePlans,
      @NonNull TextView txtCoveragePlansEmpty, @NonNull TextView txtCoverageWeek) {
    this.rootView = rootView;
    this.btnStartCoverage = btnStartCoverage;
    this.listCoveragePlans = listCoveragePlans;
    this.swipeCoveragePlans = swipeCoveragePlans;
    this.toolbarCoveragePlans = toolbarCoveragePlans;
    this.txtCoveragePlansEmpty = txtCoveragePlansEmpty;
    this.txtCoverageWeek = txtCoverageWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoveragePlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoveragePlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off here and done below. Asking the inflater to attach would return the
    // parent instead of the layout's root, and bind would then look in the wrong place.
    View root = inflater.inflate(R.layout.activity_coverage_plans, parent, false);
    // Needs a non-null parent when true. The Nullable annotation covers only the non-attaching
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so a null result can break out with that id ready
   * for the error message.
   */
  @NonNull
  public static ActivityCoveragePlansBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnStartCoverage;
      MaterialButton btnStartCoverage = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCoverage == null) {
        break missingId;
      }

      id = R.id.listCoveragePlans;
      RecyclerView listCoveragePlans = ViewBindings.findChildViewById(rootView, id);
      if (listCoveragePlans == null) {
        break missingId;
      }

      id = R.id.swipeCoveragePlans;
      SwipeRefreshLayout swipeCoveragePlans = ViewBindings.findChildViewById(rootView, id);
      if (swipeCoveragePlans == null) {
        break missingId;
      }

      id = R.id.toolbarCoveragePlans;
      MaterialToolbar toolbarCoveragePlans = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCoveragePlans == null) {
        break missingId;
      }

      id = R.id.txtCoveragePlansEmpty;
      TextView txtCoveragePlansEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCoveragePlansEmpty == null) {
        break missingId;
      }

      id = R.id.txtCoverageWeek;
      TextView txtCoverageWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtCoverageWeek == null) {
        break missingId;
      }

      // The unchecked cast throws a ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new ActivityCoveragePlansBinding((LinearLayout) rootView, btnStartCoverage,
          listCoveragePlans, swipeCoveragePlans, toolbarCoveragePlans, txtCoveragePlansEmpty,
          txtCoverageWeek);
    }
    // Example: if all views up to txtCoveragePlansEmpty are found but txtCoverageWeek is absent,
    // the message names txtCoverageWeek. Later checks never run after the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
