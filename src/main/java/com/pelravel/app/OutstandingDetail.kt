/*
 * Carries one customer's outstanding total and invoice list, plus prepared share text, URL and PDF
 * path as strings.
 */
package com.pelravel.app

data class OutstandingDetail(
    val customerId: Int,
    val customerName: String,
    val mobile: String,
    val pCode: String,
    val routeName: String,
    val totalOutstanding: Double,
    val invoiceCount: Int,
    val invoices: List<OutstandingInvoice>,
    val shareText: String,
    val whatsappUrl: String,
    val pdfPath: String
)
