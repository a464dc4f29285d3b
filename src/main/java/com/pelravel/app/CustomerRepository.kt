/*
 * Keeps a local copy of shop customers through the DAO and reloads it from the salesman API when
 * it is empty, stale or a refresh is forced. A sync replaces every stored row and hands the sync
 * time to the DAO. isStale judges freshness from the META_LAST_SYNC value.
 */
package com.pelravel.app

import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomerRepository(
    private val dao: CatalogDao,
    private val api: SalesmanApi,
) {
    suspend fun count(): Int = dao.shopCustomerCount()

    suspend fun allCustomers(): List<ShopCustomer> = dao.allShopCustomers().map { it.toShopCustomer() }

    suspend fun lastSyncedAt(): String? = dao.getMeta(META_LAST_SYNC)

    /**
     * A missing or unparseable timestamp counts as stale, so a sync is attempted.
     */
    suspend fun isStale(staleMs: Long = STALE_MS): Boolean {
        val last = lastSyncedAt() ?: return true
        val lastMs = CatalogRepository.parseSyncedAtEpochMs(last) ?: return true
        return System.currentTimeMillis() - lastMs > staleMs
    }

    suspend fun loadForPicker(
        forceRefresh: Boolean = false,
    ): List<ShopCustomer> {
        val cached = allCustomers()
        // The cache is reused only when it is non-empty and fresh, so an empty cache always
        // triggers a sync.
        if (!forceRefresh && cached.isNotEmpty() && !isStale()) return cached

        // Fall back to the cached list when the server sync fails.
        return try {
            syncFromServer()
            allCustomers()
        } catch (_: Exception) {
            cached
        }
    }

    suspend fun syncFromServer(): List<ShopCustomer> = withContext(Dispatchers.IO) {
        val dto = api.customers()
        val rows = dto.customers.map { it.toEntity() }
        // Instant.toString gives an ISO-8601 UTC string.
        val syncedAt = Instant.now().toString()
        dao.replaceShopCustomers(rows, syncedAt)
        rows.map { it.toShopCustomer() }
    }

    companion object {
        const val META_LAST_SYNC = "customers_last_synced_at"
        /**
         * 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six hours.
         */
        const val STALE_MS = 6 * 60 * 60 * 1000L
    }
}
