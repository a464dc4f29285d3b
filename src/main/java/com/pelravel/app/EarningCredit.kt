/*
 * An amount credited, with its source type and display label.
 */
package com.pelravel.app

data class EarningCredit(val amount: Double, val sourceType: String, val label: String)
