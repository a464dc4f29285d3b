/*
 * Holds one pending document's number, date, amount, balance type and age.
 */
package com.pelravel.app

data class OutstandingInvoice(
    val documentNumber: String,
    val documentDate: String,
    val pendingAmount: Double,
    val balanceType: String,
    val ageDays: Int,
)
