/*
 * Binds the content_home layout to a LinearLayout root plus sixteen typed views: two LinearLayout
 * containers, three MaterialCardView cards and eleven TextViews. inflate builds the tree and
 * passes its root to bind. bind resolves every view by ID in a fixed order before the private
 * constructor stores them in public final fields. An instance exists only after all sixteen
 * lookups succeed, so callers never need to null-check a field.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ContentHomeBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns this reference.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * alertsContainer and cardsContainer are typed as LinearLayout, so children can be added or
   * removed through them; a view with either ID that is not a LinearLayout makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout alertsContainer;

  @NonNull
  public final MaterialCardView cardCoverageStat;

  @NonNull
  public final MaterialCardView cardEarningsStat;

  @NonNull
  public final MaterialCardView cardMyOrdersStat;

  @NonNull
  public final LinearLayout cardsContainer;

  @NonNull
  public final TextView homeGreeting;

  @NonNull
  public final TextView homeSubtitle;

  @NonNull
  public final TextView statCoverage;

  @NonNull
  public final TextView statCoverageHint;

  @NonNull
  public final TextView statEarnings;

  @NonNull
  public final TextView statEarningsHint;

  @NonNull
  public final TextView statMyOrders;

  @NonNull
  public final TextView statMyOrdersHint;

  @NonNull
  public final TextView statOutstanding;

  @NonNull
  public final TextView statSales;

  @NonNull
  public final TextView statTodayOrders;

  /**
   * Takes seventeen View arguments, the root plus sixteen children. Two of the same type, such as
   * two TextViews, could be swapped here or in bind's call without a compile error, and the wrong
   * views would then be bound.
   */
  private ContentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alertsContainer,
      @NonNull MaterialCardView cardCoverageStat,
      @NonNull MaterialCardView cardEarningsStat,
      @NonNull MaterialCardView cardMyOrdersStat,
      @NonNull LinearLayout cardsContainer,
      @NonNull TextView homeGreeting,
      @NonNull TextView homeSubtitle,
      @NonNull TextView statCoverage,
      @NonNull TextView statCoverageHint,
      @NonNull TextView statEarnings,
      @NonNull TextView statEarningsHint,
      @NonNull TextView statMyOrders,
      @NonNull TextView statMyOrdersHint,
      @NonNull TextView statOutstanding,
      @NonNull TextView statSales,
      @NonNull TextView statTodayOrders) {
    this.rootView = rootView;
    this.alertsContainer = alertsContainer;
    this.cardCoverageStat = cardCoverageStat;
    this.cardEarningsStat = cardEarningsStat;
    this.cardMyOrdersStat = cardMyOrdersStat;
    this.cardsContainer = cardsContainer;
    this.homeGreeting = homeGreeting;
    this.homeSubtitle = homeSubtitle;
    this.statCoverage = statCoverage;
    this.statCoverageHint = statCoverageHint;
    this.statEarnings = statEarnings;
    this.statEarningsHint = statEarningsHint;
    this.statMyOrders = statMyOrders;
    this.statMyOrdersHint = statMyOrdersHint;
    this.statOutstanding = statOutstanding;
    this.statSales = statSales;
    this.statTodayOrders = statTodayOrders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout_ attributes are not applied and
   * the caller places getRoot() itself.
   */
  @NonNull
  public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater returns the inflated root rather than the parent,
    // and a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.content_home, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is then reported.
    int id;
    missingId: {
      id = R.id.alertsContainer;
      // The generic lookup casts to the declared type at this assignment; a view of the wrong
      // class under this ID throws ClassCastException instead of breaking out.
      LinearLayout alertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertsContainer == null) {
        break missingId;
      }

      id = R.id.cardCoverageStat;
      MaterialCardView cardCoverageStat = ViewBindings.findChildViewById(rootView, id);
      if (cardCoverageStat == null) {
        break missingId;
      }

      id = R.id.cardEarningsStat;
      MaterialCardView cardEarningsStat = ViewBindings.findChildViewById(rootView, id);
      if (cardEarningsStat == null) {
        break missingId;
      }

      id = R.id.cardMyOrdersStat;
      MaterialCardView cardMyOrdersStat = ViewBindings.findChildViewById(rootView, id);
      if (cardMyOrdersStat == null) {
        break missingId;
      }

      id = R.id.cardsContainer;
      LinearLayout cardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsContainer == null) {
        break missingId;
      }

      id = R.id.homeGreeting;
      TextView homeGreeting = ViewBindings.findChildViewById(rootView, id);
      if (homeGreeting == null) {
        break missingId;
      }

      id = R.id.homeSubtitle;
      TextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.statCoverage;
      TextView statCoverage = ViewBindings.findChildViewById(rootView, id);
      if (statCoverage == null) {
        break missingId;
      }

      id = R.id.statCoverageHint;
      TextView statCoverageHint = ViewBindings.findChildViewById(rootView, id);
      if (statCoverageHint == null) {
        break missingId;
      }

      id = R.id.statEarnings;
      TextView statEarnings = ViewBindings.findChildViewById(rootView, id);
      if (statEarnings == null) {
        break missingId;
      }

      id = R.id.statEarningsHint;
      TextView statEarningsHint = ViewBindings.findChildViewById(rootView, id);
      if (statEarningsHint == null) {
        break missingId;
      }

      id = R.id.statMyOrders;
      TextView statMyOrders = ViewBindings.findChildViewById(rootView, id);
      if (statMyOrders == null) {
        break missingId;
      }

      id = R.id.statMyOrdersHint;
      TextView statMyOrdersHint = ViewBindings.findChildViewById(rootView, id);
      if (statMyOrdersHint == null) {
        break missingId;
      }

      id = R.id.statOutstanding;
      TextView statOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (statOutstanding == null) {
        break missingId;
      }

      id = R.id.statSales;
      TextView statSales = ViewBindings.findChildViewById(rootView, id);
      if (statSales == null) {
        break missingId;
      }

      // Example: if only statTodayOrders is absent, fifteen lookups succeed, id ends as
      // R.id.statTodayOrders, and the constructor is never called.
      id = R.id.statTodayOrders;
      TextView statTodayOrders = ViewBindings.findChildViewById(rootView, id);
      if (statTodayOrders == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups; the cast throws ClassCastException if the layout's
      // root is not a LinearLayout.
      return new ContentHomeBinding((LinearLayout) rootView, alertsContainer, cardCoverageStat,
          cardEarningsStat, cardMyOrdersStat, cardsContainer, homeGreeting, homeSubtitle,
          statCoverage, statCoverageHint, statEarnings, statEarningsHint, statMyOrders,
          statMyOrdersHint, statOutstanding, statSales, statTodayOrders);
    }
    // Names the first of the sixteen IDs that was not found, e.g. "com.pelravel.app:id/statSales".
    // Later IDs may also be missing but are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
