/*
 * One earning entry as bound by EarningAdapter; a null orderAmount leaves out the order part.
 */
package com.pelravel.app

data class EarningRow(
    val id: Int,
    val sourceType: String,
    val sourceId: Int,
    val amount: Double,
    val orderAmount: Double?,
    val status: String,
    val description: String,
    val label: String,
    val createdAt: String
)
