/*
 * Exposes the item_coverage_plan layout, a MaterialCardView with one checkbox and three text
 * views, through typed fields. inflate builds the tree and calls bind. bind finds each child by id
 * in order and throws on the first absent one, so any returned binding is complete.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.pelravel.app.R;

public final class ItemCoveragePlanBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCheckBox checkPlan;

  @NonNull
  public final TextView txtPlanName;

  @NonNull
  public final TextView txtPlanProgress;

  @NonNull
  public final TextView txtPlanStats;

  /**
   * Private; bind calls it only after all four lookups succeed, so no field is null.
   */
  private ItemCoveragePlanBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCheckBox checkPlan, @NonNull TextView txtPlanName,
      @NonNull TextView txtPlanProgress, @NonNull TextView txtPlanStats) {
    this.rootView = rootView;
    this.checkPlan = checkPlan;
    this.txtPlanName = txtPlanName;
    this.txtPlanProgress = txtPlanProgress;
    this.txtPlanStats = txtPlanStats;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoveragePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoveragePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the card itself is returned for binding; attaching, when
    // requested, is a separate addView.
    View root = inflater.inflate(R.layout.item_coverage_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoveragePlanBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it naming the view that was not
    // found, for the exception after the block.
    missingId: {
      id = R.id.checkPlan;
      MaterialCheckBox checkPlan = ViewBindings.findChildViewById(rootView, id);
      if (checkPlan == null) {
        break missingId;
      }

      id = R.id.txtPlanName;
      TextView txtPlanName = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanName == null) {
        break missingId;
      }

      id = R.id.txtPlanProgress;
      TextView txtPlanProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanProgress == null) {
        break missingId;
      }

      id = R.id.txtPlanStats;
      TextView txtPlanStats = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanStats == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView gets past the lookups and fails at this cast.
      return new ItemCoveragePlanBinding((MaterialCardView) rootView, checkPlan, txtPlanName,
          txtPlanProgress, txtPlanStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
