/*
 * Wraps PlaceOrderActivity.onCartLineEdited as a two-argument function bound to one activity;
 * invoke forwards the cart line and its line input, returning the callee's result, which the
 * signature string declares boolean.
 */
package com.pelravel.app

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CartLineEditedReference(private val activity: PlaceOrderActivity) :
    FunctionReferenceImpl(
        2,
        activity,
        PlaceOrderActivity::class.java,
        "onCartLineEdited",
        "onCartLineEdited(Lcom/pelravel/app/OrderPricing\$CartLine;Lcom/pelravel/app/OrderPricing\$LineInput;)Z",
        0,
    ),
    Function2<OrderPricing.CartLine, OrderPricing.LineInput, Any?> {
    override fun invoke(
        p1: OrderPricing.CartLine,
        p2: OrderPricing.LineInput,
    ): Any? = activity.onCartLineEdited(p1, p2)
}
