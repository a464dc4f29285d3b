/*
 * Binds the activity_delivery_main layout, whose top element is a DrawerLayout, to typed final
 * fields. These include a navigation view, a swipe-to-refresh container, a list, a toggle group
 * with two buttons, and three text views. bind is the single construction path: the inflate
 * overloads call it, and it resolves every child by id before calling the private constructor. The
 * root serves twice, as the private field behind getRoot and as the public deliveryDrawerLayout
 * field.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;
import com.pelravel.app.R;

public final class ActivityDeliveryMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final MaterialButton btnDeliveryDelivered;

  @NonNull
  public final MaterialButton btnDeliveryPending;

  /**
   * Holds the same object as the root field, because both constructor arguments come from the one
   * root view in bind.
   */
  @NonNull
  public final DrawerLayout deliveryDrawerLayout;

  @NonNull
  public final MaterialButtonToggleGroup deliveryFilterGroup;

  @NonNull
  public final NavigationView deliveryNavigationView;

  @NonNull
  public final SwipeRefreshLayout deliverySwipeRefresh;

  @NonNull
  public final MaterialToolbar deliveryToolbar;

  @NonNull
  public final RecyclerView listDeliveryOrders;

  @NonNull
  public final TextView txtDeliveryEmpty;

  @NonNull
  public final TextView txtDeliveryGreeting;

  @NonNull
  public final TextView txtDeliveryStats;

  /**
   * Called only from bind. The first and fourth arguments are the same DrawerLayout.
   */
  private ActivityDeliveryMainBinding(@NonNull DrawerLayout rootView,
      @NonNull MaterialButton btnDeliveryDelivered, @NonNull MaterialButton btnDeliveryPending,
      @NonNull DrawerLayout deliveryDrawerLayout,
      @NonNull MaterialButtonToggleGroup deliveryFilterGroup,
      @NonNull NavigationView deliveryNavigationView,
      @NonNull SwipeRefreshLayout deliverySwipeRefresh, @NonNull MaterialToolbar deliveryToolbar,
      @NonNull RecyclerView listDeliveryOrders, @NonNull TextView txtDeliveryEmpty,
      @NonNull TextView txtDeliveryGreeting, @NonNull TextView txtDeliveryStats) {
    this.rootView = rootView;
    this.btnDeliveryDelivered = btnDeliveryDelivered;
    this.btnDeliveryPending = btnDeliveryPending;
    this.deliveryDrawerLayout = deliveryDrawerLayout;
    this.deliveryFilterGroup = deliveryFilterGroup;
    this.deliveryNavigationView = deliveryNavigationView;
    this.deliverySwipeRefresh = deliverySwipeRefresh;
    this.deliveryToolbar = deliveryToolbar;
    this.listDeliveryOrders = listDeliveryOrders;
    this.txtDeliveryEmpty = txtDeliveryEmpty;
    this.txtDeliveryGreeting = txtDeliveryGreeting;
    this.txtDeliveryStats = txtDeliveryStats;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach, since attaching would make it return the parent instead of the
   * DrawerLayout. When attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ActivityDeliveryMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_delivery_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in order and stops at the first missing one. The id of the view just
   * searched stays in id for the error message.
   */
  @NonNull
  public static ActivityDeliveryMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnDeliveryDelivered;
      MaterialButton btnDeliveryDelivered = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryDelivered == null) {
        break missingId;
      }

      id = R.id.btnDeliveryPending;
      MaterialButton btnDeliveryPending = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryPending == null) {
        break missingId;
      }

      // The drawer is the root itself and is not searched for, because the lookup only looks below
      // the root. This cast throws a ClassCastException after the two button lookups if the root
      // is not a DrawerLayout.
      DrawerLayout deliveryDrawerLayout = (DrawerLayout) rootView;

      id = R.id.deliveryFilterGroup;
      MaterialButtonToggleGroup deliveryFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFilterGroup == null) {
        break missingId;
      }

      id = R.id.deliveryNavigationView;
      NavigationView deliveryNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryNavigationView == null) {
        break missingId;
      }

      id = R.id.deliverySwipeRefresh;
      SwipeRefreshLayout deliverySwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (deliverySwipeRefresh == null) {
        break missingId;
      }

      id = R.id.deliveryToolbar;
      MaterialToolbar deliveryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (deliveryToolbar == null) {
        break missingId;
      }

      id = R.id.listDeliveryOrders;
      RecyclerView listDeliveryOrders = ViewBindings.findChildViewById(rootView, id);
      if (listDeliveryOrders == null) {
        break missingId;
      }

      id = R.id.txtDeliveryEmpty;
      TextView txtDeliveryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryEmpty == null) {
        break missingId;
      }

      id = R.id.txtDeliveryGreeting;
      TextView txtDeliveryGreeting = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryGreeting == null) {
        break missingId;
      }

      id = R.id.txtDeliveryStats;
      TextView txtDeliveryStats = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryStats == null) {
        break missingId;
      }

      // Casts the same root again for the root field, so the root field and deliveryDrawerLayout
      // hold the same view.
      return new ActivityDeliveryMainBinding((DrawerLayout) rootView, btnDeliveryDelivered,
          btnDeliveryPending, deliveryDrawerLayout, deliveryFilterGroup, deliveryNavigationView,
          deliverySwipeRefresh, deliveryToolbar, listDeliveryOrders, txtDeliveryEmpty,
          txtDeliveryGreeting, txtDeliveryStats);
    }
    // Example: if the buttons, drawer and filter group resolve but deliveryNavigationView is
    // absent, the message names deliveryNavigationView. The swipe, toolbar, list and text lookups
    // are never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
