/*
 * Immutable value holding a salesman's ids, name, mobile, tenant name and user type.
 */
package com.pelravel.app

data class SalesmanProfile(
    val salesmanId: Int,
    val tenantId: Int,
    val salesmanName: String,
    val mobile: String,
    val tenantName: String,
    val userType: String = "primary",
)
