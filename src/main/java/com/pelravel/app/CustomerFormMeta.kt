/*
 * Bundles the route, type, class and plan option lists plus two numeric rates for a customer form.
 */
package com.pelravel.app

data class CustomerFormMeta(
    val routes: List<OutstandingRoute>,
    val customerTypes: List<CustomerTypeOption>,
    val customerClasses: List<String>,
    val coveragePlans: List<CoveragePlanOption>,
    val newCustomerBonus: Double,
    val orderCommissionPercent: Double
)
