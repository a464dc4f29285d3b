/*
 * Binds the calculators screen layout to typed references: inflate builds the tree from
 * R.layout.activity_calculators and passes its root to bind, which finds each required child by id
 * and only then constructs the object. Four references are nested bindings for panel sub-layouts,
 * while the tab row and toolbar are plain widgets. A missing id ends binding with a
 * NullPointerException naming it, so a returned instance has every field set.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.pelravel.app.R;

public final class ActivityCalculatorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a view but a nested binding, made by CalcPanelBasicBinding.bind from the child found under
   * R.id.panelBasic; the other three panel fields follow the same pattern.
   */
  @NonNull
  public final CalcPanelBasicBinding panelBasic;

  @NonNull
  public final CalcPanelCurrencyBinding panelCurrency;

  @NonNull
  public final CalcPanelDiscountBinding panelDiscount;

  @NonNull
  public final CalcPanelMarginBinding panelMargin;

  @NonNull
  public final TabLayout tabsCalculators;

  @NonNull
  public final MaterialToolbar toolbarCalculators;

  private ActivityCalculatorsBinding(@NonNull LinearLayout rootView,
      @NonNull CalcPanelBasicBinding panelBasic, @NonNull CalcPanelCurrencyBinding panelCurrency,
      @NonNull CalcPanelDiscountBinding panelDiscount, @NonNull CalcPanelMarginBinding panelMargin,
      @NonNull TabLayout tabsCalculators, @NonNull MaterialToolbar toolbarCalculators) {
    this.rootView = rootView;
    this.panelBasic = panelBasic;
    this.panelCurrency = panelCurrency;
    this.panelDiscount = panelDiscount;
    this.panelMargin = panelMargin;
    this.tabsCalculators = tabsCalculators;
    this.toolbarCalculators = toolbarCalculators;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalculatorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no parent layout parameters, and the
    // caller must place getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalculatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately keeps the returned root the layout's own
    // top view. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_calculators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalculatorsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order and only the first missing id is reported. If panelCurrency is
    // absent, id still holds R.id.panelCurrency at the break, panelBasic is already bound, and the
    // later ids are never searched.
    missingId: {
      id = R.id.panelBasic;
      View panelBasic = ViewBindings.findChildViewById(rootView, id);
      if (panelBasic == null) {
        break missingId;
      }
      CalcPanelBasicBinding binding_panelBasic = CalcPanelBasicBinding.bind(panelBasic);

      id = R.id.panelCurrency;
      View panelCurrency = ViewBindings.findChildViewById(rootView, id);
      if (panelCurrency == null) {
        break missingId;
      }
      CalcPanelCurrencyBinding binding_panelCurrency = CalcPanelCurrencyBinding.bind(panelCurrency);

      id = R.id.panelDiscount;
      View panelDiscount = ViewBindings.findChildViewById(rootView, id);
      if (panelDiscount == null) {
        break missingId;
      }
      CalcPanelDiscountBinding binding_panelDiscount = CalcPanelDiscountBinding.bind(panelDiscount);

      id = R.id.panelMargin;
      View panelMargin = ViewBindings.findChildViewById(rootView, id);
      if (panelMargin == null) {
        break missingId;
      }
      CalcPanelMarginBinding binding_panelMargin = CalcPanelMarginBinding.bind(panelMargin);

      id = R.id.tabsCalculators;
      TabLayout tabsCalculators = ViewBindings.findChildViewById(rootView, id);
      if (tabsCalculators == null) {
        break missingId;
      }

      id = R.id.toolbarCalculators;
      MaterialToolbar toolbarCalculators = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCalculators == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout; otherwise a ClassCastException
      // is thrown here, after every lookup has passed.
      return new ActivityCalculatorsBinding((LinearLayout) rootView, binding_panelBasic,
          binding_panelCurrency, binding_panelDiscount, binding_panelMargin, tabsCalculators,
          toolbarCalculators);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
