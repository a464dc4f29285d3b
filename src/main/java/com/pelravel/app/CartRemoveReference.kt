/*
 * Binds PlaceOrderActivity.onCartRemove to one activity as a one-argument function; invoke passes
 * the cart line through, and the signature declares a void return.
 */
package com.pelravel.app

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CartRemoveReference(private val activity: PlaceOrderActivity) :
    FunctionReferenceImpl(
        1,
        activity,
        PlaceOrderActivity::class.java,
        "onCartRemove",
        "onCartRemove(Lcom/pelravel/app/OrderPricing\$CartLine;)V",
        0,
    ),
    Function1<OrderPricing.CartLine, Any?> {
    override fun invoke(p1: OrderPricing.CartLine): Any? = activity.onCartRemove(p1)
}
