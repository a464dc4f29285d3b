/*
 * Runs the catalog sync and then the customer sync on the IO dispatcher. Each sync has its own
 * catch, so a failing source is recorded and the other still runs. It returns both counts and the
 * collected error texts.
 */
package com.pelravel.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Pull latest catalog + customers from the server. */
class AppSyncRepository(
    private val catalogRepo: CatalogRepository,
    private val customerRepo: CustomerRepository,
) {
    suspend fun syncAll(): AppSyncResult = withContext(Dispatchers.IO) {
        val errors = mutableListOf<String>()
        // The count is read before syncing, so a failed sync still reports the existing local
        // count.
        var products = catalogRepo.productCount()
        try {
            catalogRepo.syncFromServer()
            products = catalogRepo.productCount()
        } catch (e: Exception) {
            errors.add("Products: ${e.message ?: "sync failed"}")
        }
        var customers = customerRepo.count()
        try {
            customerRepo.syncFromServer()
            customers = customerRepo.count()
        } catch (e: Exception) {
            errors.add("Shops: ${e.message ?: "sync failed"}")
        }
        AppSyncResult(
            catalogProductCount = products,
            customerCount = customers,
            errors = errors,
        )
    }
}
