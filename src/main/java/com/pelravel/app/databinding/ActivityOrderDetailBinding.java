/*
 * Gives typed access to the activity_order_detail layout: its root LinearLayout, a RecyclerView, a
 * MaterialToolbar and five TextViews. inflate builds the tree and hands the root to bind. bind
 * resolves all seven ids before the private constructor stores them, and callers afterwards read
 * the public final fields directly.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelravel.app.R;

/**
 * Every instance comes out of bind with all seven views found, so none of the fields is null and
 * none is reassigned.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listOrderItems;

  @NonNull
  public final MaterialToolbar toolbarOrderDetail;

  @NonNull
  public final TextView txtOrderDetailCustomer;

  @NonNull
  public final TextView txtOrderDetailItemsTitle;

  @NonNull
  public final TextView txtOrderDetailMeta;

  @NonNull
  public final TextView txtOrderDetailStatus;

  @NonNull
  public final TextView txtOrderDetailTotal;

  /**
   * Only assigns; the non-null guarantee comes from bind, its only caller.
   */
  private ActivityOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listOrderItems, @NonNull MaterialToolbar toolbarOrderDetail,
      @NonNull TextView txtOrderDetailCustomer, @NonNull TextView txtOrderDetailItemsTitle,
      @NonNull TextView txtOrderDetailMeta, @NonNull TextView txtOrderDetailStatus,
      @NonNull TextView txtOrderDetailTotal) {
    this.rootView = rootView;
    this.listOrderItems = listOrderItems;
    this.toolbarOrderDetail = toolbarOrderDetail;
    this.txtOrderDetailCustomer = txtOrderDetailCustomer;
    this.txtOrderDetailItemsTitle = txtOrderDetailItemsTitle;
    this.txtOrderDetailMeta = txtOrderDetailMeta;
    this.txtOrderDetailStatus = txtOrderDetailStatus;
    this.txtOrderDetailTotal = txtOrderDetailTotal;
  }

  /**
   * Returns the root that bind received, as ViewBinding requires, so code holding only the
   * interface can reach the whole tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding whose root has no parent; attaching it is left to the caller.
   */
  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the optional parent only shapes the root's layout
    // parameters. Attaching is done separately below, and attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id among rootView's descendants in the order listed, and the first missing one
   * ends the search.
   */
  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null result breaks here while id still names the failed lookup. For example, a layout
    // lacking txtOrderDetailTotal passes the six earlier checks and then throws with that id.
    missingId: {
      id = R.id.listOrderItems;
      RecyclerView listOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (listOrderItems == null) {
        break missingId;
      }

      id = R.id.toolbarOrderDetail;
      MaterialToolbar toolbarOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOrderDetail == null) {
        break missingId;
      }

      id = R.id.txtOrderDetailCustomer;
      TextView txtOrderDetailCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderDetailCustomer == null) {
        break missingId;
      }

      id = R.id.txtOrderDetailItemsTitle;
      TextView txtOrderDetailItemsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderDetailItemsTitle == null) {
        break missingId;
      }

      id = R.id.txtOrderDetailMeta;
      TextView txtOrderDetailMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderDetailMeta == null) {
        break missingId;
      }

      id = R.id.txtOrderDetailStatus;
      TextView txtOrderDetailStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderDetailStatus == null) {
        break missingId;
      }

      id = R.id.txtOrderDetailTotal;
      TextView txtOrderDetailTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderDetailTotal == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; any other root type makes it throw
      // ClassCastException.
      return new ActivityOrderDetailBinding((LinearLayout) rootView, listOrderItems,
          toolbarOrderDetail, txtOrderDetailCustomer, txtOrderDetailItemsTitle, txtOrderDetailMeta,
          txtOrderDetailStatus, txtOrderDetailTotal);
    }
    // Converts the failing id to its resource name, giving the NullPointerException a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
