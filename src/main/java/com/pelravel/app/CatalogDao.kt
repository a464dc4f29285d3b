/*
 * Room data access for a local copy of a product catalog, shop customers, sync timestamps and
 * cached image file paths. Sync writers run in one transaction each: they clear and/or upsert
 * tables, then write the sync time under a fixed key in sync_meta, which getMeta can read back.
 * Catalog readers treat a company or category id of 0 as "no filter", sort by name
 * case-insensitively, and cap the row count. All readers see only what the last sync stored.
 */
package com.pelravel.app

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

@Dao
interface CatalogDao {
    // ── Catalog sync ───────────────────────────────────────────────────────────
    @Query("DELETE FROM catalog_products")
    suspend fun clearProducts()
    /**
     * Only the delta branch of applyCatalogSync uses this. An id with no row deletes nothing.
     */
    @Query("DELETE FROM catalog_products WHERE product_id = :productId")
    suspend fun deleteProductById(productId: Int)

    @Query("DELETE FROM catalog_groups")
    suspend fun clearGroups()

    @Query("DELETE FROM catalog_companies")
    suspend fun clearCompanies()

    @Query("DELETE FROM catalog_categories")
    suspend fun clearCategories()

    @Upsert
    suspend fun upsertProducts(products: List<CatalogProductEntity>)

    @Upsert
    suspend fun upsertGroups(groups: List<CatalogGroupEntity>)

    @Upsert
    suspend fun upsertCompanies(companies: List<CatalogCompanyEntity>)

    @Upsert
    suspend fun upsertCategories(categories: List<CatalogCategoryEntity>)

    /**
     * The four clears, reloads and the timestamp commit together, so readers never see a
     * half-emptied catalog, and a failure rolls everything back. An empty list leaves its table
     * empty, because the clear still runs and only the upsert is skipped.
     */
    @Transaction
    suspend fun replaceCatalog(
        products: List<CatalogProductEntity>,
        groups: List<CatalogGroupEntity>,
        companies: List<CatalogCompanyEntity>,
        categories: List<CatalogCategoryEntity>,
        syncedAt: String
    ) {
        clearProducts()
        clearGroups()
        clearCompanies()
        clearCategories()
        if (products.isNotEmpty()) upsertProducts(products)
        if (groups.isNotEmpty()) upsertGroups(groups)
        if (companies.isNotEmpty()) upsertCompanies(companies)
        if (categories.isNotEmpty()) upsertCategories(categories)
        // applyCatalogSync writes the same key, so getMeta("catalog_last_synced_at") reports
        // whichever sync finished last.
        upsertMeta(SyncMetaEntity(key = "catalog_last_synced_at", value = syncedAt))
    }

    @Transaction
    suspend fun applyCatalogSync(
        products: List<CatalogProductEntity>,
        groups: List<CatalogGroupEntity>,
        companies: List<CatalogCompanyEntity>,
        categories: List<CatalogCategoryEntity>,
        deletedIds: List<Int>,
        syncMode: String,
        syncedAt: String
    ) {
        // The mode check ignores case, so "Delta" and "INCREMENTAL" take this branch. Any other
        // value, including an empty string, does a full reload. Only products can be removed here;
        // groups, companies and categories are only added or updated.
        if (syncMode.lowercase() == "delta" || syncMode.lowercase() == "incremental") {
            if (products.isNotEmpty()) upsertProducts(products)
            if (groups.isNotEmpty()) upsertGroups(groups)
            if (companies.isNotEmpty()) upsertCompanies(companies)
            if (categories.isNotEmpty()) upsertCategories(categories)
            // Deletes run after the upserts, so an id that is both in products and in deletedIds
            // ends up removed. Each id issues its own DELETE inside the transaction.
            deletedIds.forEach { deleteProductById(it) }
        } else {
            // Any other mode is a full sync: wipe and reload everything
            clearProducts()
            clearGroups()
            clearCompanies()
            clearCategories()
            if (products.isNotEmpty()) upsertProducts(products)
            if (groups.isNotEmpty()) upsertGroups(groups)
            if (companies.isNotEmpty()) upsertCompanies(companies)
            if (categories.isNotEmpty()) upsertCategories(categories)
        }

        // Stamped in both branches, whichever mode ran.
        upsertMeta(SyncMetaEntity(key = "catalog_last_synced_at", value = syncedAt))
    }

    // ── Per-tab searches ───────────────────────────────────────────────────────
    @Query("""
        SELECT * FROM catalog_products
        WHERE group_id = :groupId
          AND (:companyId = 0 OR company_id = :companyId)
          AND (:categoryId = 0 OR category_id = :categoryId)
        ORDER BY name COLLATE NOCASE ASC LIMIT 500
    """)
    /**
     * Unlike companyId and categoryId, groupId has no 0 wildcard. For example, (5, 0, 0) returns
     * every product in group 5, up to 500 rows.
     */
    suspend fun productsInGroup(groupId: Int, companyId: Int, categoryId: Int): List<CatalogProductEntity>

    @Query("""
        SELECT * FROM catalog_products
        WHERE (:companyId = 0 OR company_id = :companyId)
          AND (:categoryId = 0 OR category_id = :categoryId)
          AND (
               name LIKE '%' || :q || '%' COLLATE NOCASE
            OR ean LIKE '%' || :q || '%' COLLATE NOCASE
            OR product_code LIKE '%' || :q || '%' COLLATE NOCASE
            OR hsn_code LIKE '%' || :q || '%' COLLATE NOCASE
          )
        ORDER BY name COLLATE NOCASE ASC LIMIT 500
    """)
    /**
     * The pattern '%' || q || '%' matches q anywhere in any of the four columns. An empty q
     * matches every row that has at least one of them non-null. A NULL column never matches.
     */
    suspend fun searchProducts(q: String, companyId: Int, categoryId: Int): List<CatalogProductEntity>

    @Query("""
        SELECT * FROM catalog_products
        WHERE (:companyId = 0 OR company_id = :companyId)
          AND (:categoryId = 0 OR category_id = :categoryId)
          AND (name LIKE '%' || :q || '%' COLLATE NOCASE AND COALESCE(qty, 0) != 0)
        ORDER BY name COLLATE NOCASE ASC LIMIT :limit
    """)
    /**
     * Matches on name only. COALESCE turns a NULL qty into 0, so such rows are left out; any
     * non-zero qty, negative included, counts as in stock.
     */
    suspend fun searchInStockProducts(q: String, companyId: Int, categoryId: Int, limit: Int): List<CatalogProductEntity>

    @Query("""
        SELECT * FROM catalog_products
        WHERE (:companyId = 0 OR company_id = :companyId)
          AND (:categoryId = 0 OR category_id = :categoryId)
          AND (
               ean LIKE :prefix || '%' COLLATE NOCASE
            OR product_code LIKE :prefix || '%' COLLATE NOCASE
            OR hsn_code LIKE :prefix || '%' COLLATE NOCASE
          )
        ORDER BY name COLLATE NOCASE ASC LIMIT 250
    """)
    /**
     * Matches codes only from their start, never the name. For example, prefix "890" finds ean
     * "8901234" but not "1890". It returns at most 250 rows.
     */
    suspend fun searchProductsByFieldPrefix(prefix: String, companyId: Int, categoryId: Int): List<CatalogProductEntity>

    @Query("""
        SELECT * FROM catalog_products
        WHERE (:companyId = 0 OR company_id = :companyId)
          AND (:categoryId = 0 OR category_id = :categoryId)
          AND COALESCE(qty, 0) != 0
          AND (
               ean LIKE :prefix || '%' COLLATE NOCASE
            OR product_code LIKE :prefix || '%' COLLATE NOCASE
            OR hsn_code LIKE :prefix || '%' COLLATE NOCASE
          )
        ORDER BY name COLLATE NOCASE ASC LIMIT :limit
    """)
    /**
     * Adds the same non-zero qty rule as searchInStockProducts to the prefix search, with the row
     * cap chosen by the caller.
     */
    suspend fun searchInStockProductsByFieldPrefix(
        prefix: String,
        companyId: Int,
        categoryId: Int,
        limit: Int
    ): List<CatalogProductEntity>

    /**
     * One row per group of the matching products; a product with no group is its own row under the
     * negative of its id. Name, company and category come from the group's lowest product id.
     */
    @Query("""
        SELECT * FROM (
            SELECT CASE WHEN p.group_id > 0 THEN p.group_id ELSE -p.product_id END AS groupKey,
                   p.group_id AS groupId,
                   CASE WHEN g.group_id IS NOT NULL THEN g.name
                        WHEN p.group_id > 0 AND p.groupName != '' THEN p.groupName
                        ELSE p.name END AS name,
                   p.company_id AS companyId, p.companyName AS companyName,
                   p.category_id AS categoryId, p.categoryName AS categoryName,
                   COALESCE(NULLIF(g.image, ''), p.image) AS image,
                   COALESCE(NULLIF(g.imagePath, ''), p.imagePath) AS imagePath,
                   COUNT(*) AS productCount, MIN(p.product_id) AS headProductId
            FROM catalog_products p LEFT JOIN catalog_groups g ON g.group_id = p.group_id
            WHERE (:companyId = 0 OR p.company_id = :companyId)
              AND (:categoryId = 0 OR p.category_id = :categoryId)
            GROUP BY groupKey
        )
        WHERE name LIKE '%' || :q || '%' COLLATE NOCASE
        ORDER BY name COLLATE NOCASE ASC
    """)
    /**
     * Worked example: products 7 and 9 in group 3, plus product 42 with group_id 0, give two rows.
     * One has groupKey 3, productCount 2 and headProductId 7; the other has groupKey -42 and
     * productCount 1. The name is the catalog_groups name, else the product's non-empty groupName,
     * else the product name. The image prefers a non-empty group image. The q filter runs after
     * grouping, so it matches these row names, not every product's name.
     */
    suspend fun searchGroups(q: String, companyId: Int, categoryId: Int): List<CatalogGroupRow>

    // ── Product / group lookups ────────────────────────────────────────────────
    @Query("SELECT * FROM catalog_products WHERE ean = :code OR product_code = :code LIMIT 1")
    suspend fun productByCode(code: String): CatalogProductEntity?

    @Query("SELECT * FROM catalog_products WHERE product_id = :productId LIMIT 1")
    suspend fun productById(productId: Int): CatalogProductEntity?

    @Query("SELECT COUNT(*) FROM catalog_products")
    suspend fun productCount(): Int

    // ── Shop customers ─────────────────────────────────────────────────────────
    @Query("DELETE FROM shop_customers")
    suspend fun clearShopCustomers()

    @Upsert
    suspend fun upsertShopCustomers(customers: List<ShopCustomerEntity>)

    /**
     * Customers are fully replaced, never merged. An empty list leaves the table empty but still
     * records the sync time.
     */
    @Transaction
    suspend fun replaceShopCustomers(
        customers: List<ShopCustomerEntity>,
        syncedAt: String
    ) {
        clearShopCustomers()
        if (customers.isNotEmpty()) upsertShopCustomers(customers)
        // This key is separate from the catalog's, so each sync can be tracked on its own.
        upsertMeta(SyncMetaEntity(key = "customers_last_synced_at", value = syncedAt))
    }

    @Query("""
        SELECT * FROM shop_customers
        ORDER BY COALESCE(NULLIF(shop_name, ''), NULLIF(ledger_name, ''), name) COLLATE NOCASE ASC, customer_id ASC
    """)
    /**
     * Rows sort by shop_name, falling back to ledger_name when the name is empty, then to name.
     * Equal names are ordered by customer_id, so the order stays the same between calls.
     */
    suspend fun allShopCustomers(): List<ShopCustomerEntity>

    @Query("SELECT COUNT(*) FROM shop_customers")
    suspend fun shopCustomerCount(): Int

    // ── Companies / Categories ─────────────────────────────────────────────────
    @Query("SELECT * FROM catalog_companies ORDER BY name COLLATE NOCASE ASC")
    suspend fun allCompanies(): List<CatalogCompanyEntity>

    @Query("""
        SELECT * FROM catalog_categories
        WHERE :companyId = 0
           OR category_id IN (SELECT category_id FROM catalog_products WHERE company_id = :companyId)
        ORDER BY name COLLATE NOCASE ASC
    """)
    /**
     * Company 0 returns all categories. Otherwise only categories used by at least one stored
     * product of that company are returned, so a category with no products never appears for a
     * specific company.
     */
    suspend fun categoriesForCompany(companyId: Int): List<CatalogCategoryEntity>

    @Query("""
        SELECT * FROM catalog_categories
        ORDER BY name COLLATE NOCASE ASC
    """)
    suspend fun allCategories(): List<CatalogCategoryEntity>

    // ── Meta ───────────────────────────────────────────────────────────────────
    @Query("SELECT value FROM sync_meta WHERE `key` = :key LIMIT 1")
    suspend fun getMeta(key: String): String?

    @Upsert
    suspend fun upsertMeta(meta: SyncMetaEntity)

    // ── Group helpers ──────────────────────────────────────────────────────────
    @Query("SELECT * FROM catalog_groups WHERE group_id = :groupId LIMIT 1")
    suspend fun groupById(groupId: Int): CatalogGroupEntity?

    @Query("SELECT * FROM catalog_groups ORDER BY name COLLATE NOCASE ASC")
    suspend fun allGroups(): List<CatalogGroupEntity>

    // ── Image cache ────────────────────────────────────────────────────────────
    @Upsert
    suspend fun upsertImageCache(rows: List<CatalogImageCacheEntity>)

    /**
     * Returns null when the remote image path has no cached row.
     */
    @Query("SELECT local_path FROM catalog_image_cache WHERE image_path = :imagePath LIMIT 1")
    suspend fun getImageLocalPath(imagePath: String): String?
}
