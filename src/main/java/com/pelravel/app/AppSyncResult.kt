/*
 * Holds the counts and error messages from one sync run; ok means there were no errors.
 */
package com.pelravel.app

data class AppSyncResult(
    val catalogProductCount: Int,
    val customerCount: Int,
    val errors: List<String>,
) {
    val ok: Boolean get() = errors.isEmpty()
}
