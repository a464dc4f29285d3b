/*
 * Holds typed references to the twelve child views of the activity_delivery_order_detail layout
 * plus its LinearLayout root, so callers reach them through fields rather than repeated id
 * lookups. Both inflate overloads build the view tree and pass it to bind, which looks up each
 * required view by id in a fixed order, casts the root and calls the private constructor. A view
 * that cannot be found stops the lookups and raises a NullPointerException naming its id, so a
 * layout that drops or renames an id fails when the binding is made rather than later on use. The
 * binding keeps no state beyond these final references.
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
import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class ActivityDeliveryOrderDetailBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to that type; getRoot hands back this
   * same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDeliveryCall;

  @NonNull
  public final MaterialButton btnDeliveryMarkDelivered;

  @NonNull
  public final MaterialButton btnDeliveryNavigate;

  @NonNull
  public final MaterialButton btnDeliverySetLocation;

  @NonNull
  public final RecyclerView listDeliveryOrderItems;

  @NonNull
  public final MaterialToolbar toolbarDeliveryOrderDetail;

  @NonNull
  public final TextView txtDeliveryOrderAddress;

  @NonNull
  public final TextView txtDeliveryOrderCustomer;

  @NonNull
  public final TextView txtDeliveryOrderItemsTitle;

  @NonNull
  public final TextView txtDeliveryOrderMeta;

  @NonNull
  public final TextView txtDeliveryOrderStatus;

  @NonNull
  public final TextView txtDeliveryOrderTotal;

  /**
   * Private, so instances come from bind, which has already checked every argument; the
   * constructor itself only stores them.
   */
  private ActivityDeliveryOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDeliveryCall, @NonNull MaterialButton btnDeliveryMarkDelivered,
      @NonNull MaterialButton btnDeliveryNavigate, @NonNull MaterialButton btnDeliverySetLocation,
      @NonNull RecyclerView listDeliveryOrderItems,
      @NonNull MaterialToolbar toolbarDeliveryOrderDetail,
      @NonNull TextView txtDeliveryOrderAddress, @NonNull TextView txtDeliveryOrderCustomer,
      @NonNull TextView txtDeliveryOrderItemsTitle, @NonNull TextView txtDeliveryOrderMeta,
      @NonNull TextView txtDeliveryOrderStatus, @NonNull TextView txtDeliveryOrderTotal) {
    this.rootView = rootView;
    this.btnDeliveryCall = btnDeliveryCall;
    this.btnDeliveryMarkDelivered = btnDeliveryMarkDelivered;
    this.btnDeliveryNavigate = btnDeliveryNavigate;
    this.btnDeliverySetLocation = btnDeliverySetLocation;
    this.listDeliveryOrderItems = listDeliveryOrderItems;
    this.toolbarDeliveryOrderDetail = toolbarDeliveryOrderDetail;
    this.txtDeliveryOrderAddress = txtDeliveryOrderAddress;
    this.txtDeliveryOrderCustomer = txtDeliveryOrderCustomer;
    this.txtDeliveryOrderItemsTitle = txtDeliveryOrderItemsTitle;
    this.txtDeliveryOrderMeta = txtDeliveryOrderMeta;
    this.txtDeliveryOrderStatus = txtDeliveryOrderStatus;
    this.txtDeliveryOrderTotal = txtDeliveryOrderTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root the binding was built from, not a new inflation, so repeated calls give the
    // same view.
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params are generated for the root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the view; adding is done separately below.
    View root = inflater.inflate(R.layout.activity_delivery_order_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // bind runs after the optional addView, so if it throws, an attached root stays inside the
    // parent.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere; that root must be a LinearLayout, or the cast at the
   * end throws ClassCastException.
   */
  @NonNull
  public static ActivityDeliveryOrderDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // The int id is declared outside this labeled block so its last value survives a break; the
    // label and the later String share the name missingId because labels have their own namespace.
    missingId: {
      // Lookups stop at the first miss, so when several ids are absent only the earliest in this
      // sequence is reported.
      id = R.id.btnDeliveryCall;
      // findChildViewById searches below rootView and does not match rootView itself, so an id
      // placed on the root element would not be found here.
      MaterialButton btnDeliveryCall = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryCall == null) {
        break missingId;
      }

      id = R.id.btnDeliveryMarkDelivered;
      MaterialButton btnDeliveryMarkDelivered = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryMarkDelivered == null) {
        break missingId;
      }

      id = R.id.btnDeliveryNavigate;
      MaterialButton btnDeliveryNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveryNavigate == null) {
        break missingId;
      }

      id = R.id.btnDeliverySetLocation;
      MaterialButton btnDeliverySetLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliverySetLocation == null) {
        break missingId;
      }

      id = R.id.listDeliveryOrderItems;
      RecyclerView listDeliveryOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (listDeliveryOrderItems == null) {
        break missingId;
      }

      id = R.id.toolbarDeliveryOrderDetail;
      MaterialToolbar toolbarDeliveryOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDeliveryOrderDetail == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderAddress;
      TextView txtDeliveryOrderAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderAddress == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderCustomer;
      TextView txtDeliveryOrderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderCustomer == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderItemsTitle;
      TextView txtDeliveryOrderItemsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderItemsTitle == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderMeta;
      TextView txtDeliveryOrderMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderMeta == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderStatus;
      TextView txtDeliveryOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderStatus == null) {
        break missingId;
      }

      id = R.id.txtDeliveryOrderTotal;
      TextView txtDeliveryOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliveryOrderTotal == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the LinearLayout cast is the last check.
      return new ActivityDeliveryOrderDetailBinding((LinearLayout) rootView, btnDeliveryCall,
          btnDeliveryMarkDelivered, btnDeliveryNavigate, btnDeliverySetLocation,
          listDeliveryOrderItems, toolbarDeliveryOrderDetail, txtDeliveryOrderAddress,
          txtDeliveryOrderCustomer, txtDeliveryOrderItemsTitle, txtDeliveryOrderMeta,
          txtDeliveryOrderStatus, txtDeliveryOrderTotal);
    }
    // Runs only after a break, because the success path returns inside the block; getResourceName
    // gives the package:id/name form, for example ending in id/txtDeliveryOrderTotal when that is
    // the view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
