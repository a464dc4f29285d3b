/*
 * One customer to follow up: identity, contact, route, reminder, outstanding balance and invoice
 * aging.
 */
package com.pelravel.app

data class FollowupCustomer(
    val id: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val routeName: String,
    val reminderTypeName: String,
    val outstanding: Double,
    val invoiceCount: Int,
    val maxAgeDays: Int,
    val whatsappUrl: String
)
