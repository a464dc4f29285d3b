/*
 * Serves the sales app's product catalog from a local DAO, refreshes it from the salesman API, and
 * maps catalog image fields to files and server paths. Search strings are parsed by
 * CatalogSearchQuery into either plain text, which goes straight to DAO queries, or a prefix plus
 * MRP, which loads rows and filters them in memory. Catalog cards and group rows are keyed by
 * group id, or by the negated product id for ungrouped products, and take their images from the
 * group or else from the first variant that has one. syncFromServer converts DTOs with the
 * toEntity extensions at the end, writes them in one DAO call, clears the OrderPricing band cache
 * and hands the image paths to CatalogImageCache. The companion turns raw image fields into
 * relative uploads/ paths and loads them into an ImageView with Coil, preferring a cached local
 * file and falling back to the server URL.
 */
package com.pelravel.app

import android.content.Context
import android.widget.ImageView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.util.CoilUtils
import java.io.File
import java.net.URI
import java.time.Instant
import java.time.format.DateTimeParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The ERP base URL provider is not resolved here; it is passed as a function to the image cache
 * that this class owns.
 */
class CatalogRepository(
    context: Context,
    private val dao: CatalogDao,
    private val api: SalesmanApi,
    erpBaseUrlProvider: () -> String,
) {
    /**
     * One cache instance serves every localPath lookup made during searches and the cacheAll call
     * made after each sync.
     */
    private val imageCache = CatalogImageCache(context, dao, erpBaseUrlProvider)

    suspend fun productCount(): Int = dao.productCount()

    /**
     * Builds the whole group list, including a local image lookup for each row, only to count it;
     * 0 for company and category is the value categoriesForCompany treats as no filter.
     */
    suspend fun groupCount(): Int = searchGroups("", 0, 0).size

    suspend fun lastSyncedAt(): String? = dao.getMeta(META_LAST_SYNC)

    suspend fun companies(): List<CatalogCompanyEntity> = dao.allCompanies()

    /**
     * Any non-positive company id, such as 0 or -1, returns every category instead of filtering.
     */
    suspend fun categoriesForCompany(companyId: Int): List<CatalogCategoryEntity> =
        if (companyId <= 0) dao.allCategories() else dao.categoriesForCompany(companyId)

    /**
     * Text queries are filtered by the DAO; prefix+MRP queries fetch prefix matches from the DAO
     * and then keep only the products whose MRP matches.
     */
    suspend fun searchProducts(query: String, companyId: Int, categoryId: Int): List<CatalogProductEntity> =
        when (val q = CatalogSearchQuery.parse(query)) {
            is CatalogSearchQuery.Text -> dao.searchProducts(q.text, companyId, categoryId)
            is CatalogSearchQuery.PrefixAndMrp ->
                dao.searchProductsByFieldPrefix(q.prefix, companyId, categoryId)
                    .filter { CatalogSearchQuery.productMatchesMrp(it, q.mrp) }
        }

    /** Order picker: prefix+MRP needs a wider DB scan; the prefix and MRP filters run in memory. */
    suspend fun searchInStockProductsForOrder(
        query: String,
        companyId: Int,
        categoryId: Int,
        limit: Int = ORDER_SEARCH_LIMIT,
    ): List<CatalogProductEntity> =
        when (val q = CatalogSearchQuery.parse(query)) {
            is CatalogSearchQuery.Text ->
                dao.searchInStockProducts(q.text, companyId, categoryId, limit.coerceIn(20, ORDER_FILTER_LIST_LIMIT))
            is CatalogSearchQuery.PrefixAndMrp ->
                searchInStockProductsForPrefixMrp(q.prefix, q.mrp, companyId, categoryId)
        }

    /**
     * The caller's limit is ignored here, unlike the Text branch of searchInStockProductsForOrder,
     * which coerces it into 20..500 (the default 80 stays 80, 10 becomes 20, 1000 becomes 500).
     */
    suspend fun searchInStockProductsForPrefixMrp(
        prefix: String,
        mrp: Double,
        companyId: Int,
        categoryId: Int,
    ): List<CatalogProductEntity> {
        // Passes an empty text and a limit of 5000, so a product that matches but is not among the
        // rows returned here is never found.
        val pool = dao.searchInStockProducts("", companyId, categoryId, ORDER_PREFIX_MRP_POOL)
        // Both checks must pass, and the first 200 survivors are kept in the order the DAO
        // returned them.
        return pool
            .filter { product ->
                CatalogSearchQuery.productMatchesTextPrefix(product, prefix) &&
                    CatalogSearchQuery.productMatchesMrp(product, mrp)
            }
            .take(ORDER_PREFIX_MRP_LIMIT)
    }

    suspend fun productById(productId: Int): CatalogProductEntity? = dao.productById(productId)

    /**
     * Surrounding whitespace is trimmed, so " A12 " looks up "A12".
     */
    suspend fun productByCode(code: String): CatalogProductEntity? =
        dao.productByCode(code.trim())

    /** Group rows for the catalog list; prefix+MRP queries are grouped from the matching products. */
    suspend fun searchGroups(query: String, companyId: Int, categoryId: Int): List<CatalogGroupListItem> =
        when (val q = CatalogSearchQuery.parse(query)) {
            is CatalogSearchQuery.Text ->
                dao.searchGroups(q.text, companyId, categoryId).map { row ->
                    CatalogGroupListItem(
                        groupKey = row.groupKey,
                        groupId = row.groupId,
                        name = row.name,
                        companyId = row.companyId,
                        companyName = row.companyName,
                        categoryId = row.categoryId,
                        categoryName = row.categoryName,
                        image = row.image,
                        imagePath = row.imagePath,
                        productCount = row.productCount,
                        localImagePath = imageCache.localPath(row.imagePath).orEmpty(),
                    )
                }
            is CatalogSearchQuery.PrefixAndMrp ->
                groupListItemsFromProducts(searchProducts(query, companyId, categoryId))
        }

    /**
     * Builds one card per group or solo product, with its variants and their cached image paths; a
     * card with no variants is dropped.
     */
    suspend fun searchCatalogCards(
        query: String,
        companyId: Int,
        categoryId: Int,
    ): List<CatalogCardItem> {
        val parsed = CatalogSearchQuery.parse(query)
        // Filled only for prefix+MRP queries, so cards reuse the variants that already passed the
        // MRP filter instead of reloading whole groups.
        val productsByCard: Map<Int, List<CatalogProductEntity>>?
        val groups = when (parsed) {
            is CatalogSearchQuery.PrefixAndMrp -> {
                val products = searchProducts(query, companyId, categoryId)
                // The card key is the group id when positive, else the negated product id: product
                // 17 with groupId 0 gets key -17, and a product in group 5 gets key 5.
                val byCard = products.groupBy { if (it.groupId > 0) it.groupId else -it.id }
                productsByCard = byCard
                // groupListItemsFromProducts regroups by the same key, so each resulting groupKey
                // is a key of byCard.
                groupListItemsFromProducts(byCard.values.flatten())
            }
            is CatalogSearchQuery.Text -> {
                // Text cards load their variants from the database for each group below.
                productsByCard = null
                searchGroups(query, companyId, categoryId)
            }
        }

        // The map is tried first; otherwise a positive group loads its products, and a negative
        // key loads the solo product with the negated id, so key -17 loads product 17.
        return groups.mapNotNull { g ->
            val allProducts = productsByCard?.get(g.groupKey)
                ?: if (g.groupId > 0) productsInGroup(g.groupId, companyId, categoryId)
                else listOfNotNull(soloProduct(-g.groupKey))
            if (allProducts.isEmpty()) return@mapNotNull null
            // Group metadata exists only for real groups; solo products have no group row to read.
            val meta = if (g.groupId > 0) dao.groupById(g.groupId) else null
            val explicitGroupImage = if (meta != null) {
                // Group art uses the "groups" subdir when only a filename is known, and counts
                // only if the resolved path ends in a real filename.
                usableImagePath(meta.imagePath, meta.image, defaultSubdir = "groups")
            } else {
                ""
            }
            val preferGroupArt = explicitGroupImage.isNotBlank() && meta != null
            val groupImage: String
            val groupImagePath: String
            val imageSource: String
            if (preferGroupArt) {
                // meta cannot be null here because preferGroupArt already required it.
                groupImage = meta!!.image
                groupImagePath = explicitGroupImage
                imageSource = "group"
            } else {
                // Falls back to the first variant, in list order, whose imagePath, image or
                // imageUrl resolves to a path with a filename.
                val variantWithImage = allProducts.firstOrNull { product ->
                    usableImagePath(product.imagePath, product.image, product.imageUrl).isNotBlank()
                }
                if (variantWithImage != null) {
                    groupImage = variantWithImage.image
                    groupImagePath =
                        usableImagePath(
                            variantWithImage.imagePath,
                            variantWithImage.image,
                            variantWithImage.imageUrl,
                        )
                    imageSource = "product"
                } else {
                    groupImage = ""
                    groupImagePath = ""
                    // imageSource records which rule picked the image: "group", "product" or
                    // "none".
                    imageSource = "none"
                }
            }
            // The cache is consulted only when an image path was chosen; otherwise the local path
            // stays empty.
            val localImagePath = if (groupImagePath.isNotBlank()) {
                imageCache.localPath(groupImagePath).orEmpty()
            } else {
                ""
            }
            // Maps product id to its cached file using the raw product imagePath, not
            // usableImagePath; products with a blank path or no cached copy are left out.
            val productImages =
                allProducts.mapNotNull { product ->
                    val path = product.imagePath
                    if (path.isBlank()) return@mapNotNull null
                    imageCache.localPath(path)?.let { product.id to it }
                }.toMap()
            CatalogCardItem(
                groupKey = g.groupKey,
                groupId = g.groupId,
                name = g.name,
                companyName = g.companyName,
                categoryName = g.categoryName,
                image = groupImage,
                imagePath = groupImagePath,
                localImagePath = localImagePath,
                imageSource = imageSource,
                variants = allProducts,
                variantLocalPaths = productImages,
            )
        }
    }

    suspend fun productsInGroup(groupId: Int, companyId: Int, categoryId: Int): List<CatalogProductEntity> =
        dao.productsInGroup(groupId, companyId, categoryId)

    /**
     * Same lookup as productById; a missing id gives null, which searchCatalogCards turns into an
     * empty variant list.
     */
    suspend fun soloProduct(productId: Int): CatalogProductEntity? = dao.productById(productId)

    /**
     * Groups products by the same positive-group-id or negated-product-id key, describes each
     * group from its lowest-id product, and sorts the rows by name.
     */
    private suspend fun groupListItemsFromProducts(
        products: List<CatalogProductEntity>,
    ): List<CatalogGroupListItem> =
        if (products.isEmpty()) {
            // Returns early on empty input, before any group lookups are made.
            emptyList()
        } else {
            products
                .groupBy { product ->
                    if (product.groupId > 0) product.groupId else -product.id
                }.map { (groupKey, variants) ->
                    val headProduct = variants.minByOrNull { it.id } ?: variants.first()
                    // Uses the lowest-id product, so product 3 beats product 9 whatever their list
                    // order.
                    val groupId = headProduct.groupId
                    val meta = if (groupId > 0) dao.groupById(groupId) else null
                    // Name order is the group row, then the product's group name when it belongs
                    // to a group, then the product's own name for solo products.
                    val groupName =
                        when {
                            meta != null -> meta.name
                            groupId > 0 && headProduct.groupName.isNotBlank() -> headProduct.groupName
                            else -> headProduct.name
                        }
                    // The image filename and the image path are chosen independently, so they can
                    // come from different variants.
                    val groupImage =
                        meta?.image?.takeIf { it.isNotBlank() }
                            ?: variants.firstOrNull { it.image.isNotBlank() }?.image
                            ?: ""
                    // A group image counts only when it resolves, with the "groups" subdir, to a
                    // path with a filename.
                    val explicitGroupImage =
                        meta?.let {
                            usableImagePath(it.imagePath, it.image, defaultSubdir = "groups").takeIf { p -> p.isNotBlank() }
                        }
                    // Without group art, the path comes from the first variant whose fields
                    // resolve to a path with a filename, or is empty.
                    val groupImagePath =
                        explicitGroupImage
                            ?: variants.asSequence()
                                .map { usableImagePath(it.imagePath, it.image, it.imageUrl) }
                                .firstOrNull { it.isNotBlank() }
                                .orEmpty()
                    // productCount counts only the products passed in, which for prefix+MRP
                    // searches are only the matching variants.
                    CatalogGroupListItem(
                        groupKey = groupKey,
                        groupId = groupId,
                        name = groupName,
                        companyId = headProduct.companyId,
                        companyName = headProduct.companyName,
                        categoryId = headProduct.categoryId,
                        categoryName = headProduct.categoryName,
                        image = groupImage,
                        imagePath = groupImagePath,
                        productCount = variants.size,
                        localImagePath = imageCache.localPath(groupImagePath).orEmpty(),
                    )
                }
                .sortedBy { it.name }
        }

    suspend fun localImagePath(imagePath: String): String? =
        imageCache.localPath(imagePath)

    /**
     * A missing or unparseable timestamp counts as stale; synced 31 minutes ago gives 1,860,000 >
     * 1,800,000, so stale, while exactly 30 minutes is not, because the check is strict.
     */
    suspend fun isStale(staleMs: Long = STALE_MS): Boolean {
        val raw = lastSyncedAt() ?: return true
        val ms = parseSyncedAtEpochMs(raw) ?: return true
        return System.currentTimeMillis() - ms > staleMs
    }

    /**
     * The whole sync, including the DAO write and image caching, runs on the IO dispatcher and
     * returns the server's syncedAt.
     */
    suspend fun syncFromServer(): String = withContext(Dispatchers.IO) {
        // The count is read before the API call, so it reflects the catalog as it was before this
        // sync.
        val existingCount = dao.productCount()
        val payload = api.catalogSync()
        // An empty product list is refused only when local products exist and the mode is not
        // "delta"; it throws before anything is written, while a first sync into an empty table,
        // or an empty delta, goes through.
        if (payload.products.isEmpty() && existingCount > 0 && payload.syncMode != "delta") {
            throw ApiException(
                "Catalog sync returned no products. Pull down to retry or check your connection.",
            )
        }
        val products = payload.products.map { it.toEntity() }
        val groups = payload.groups.map { it.toEntity() }
        // When the payload has no companies, they are derived from products with a positive id and
        // a non-blank name; distinctBy runs before sorting, so the first product seen decides each
        // company's name.
        val companies = payload.companies.map { it.toEntity() }.ifEmpty {
            products.filter { it.companyId > 0 && it.companyName.isNotBlank() }
                .distinctBy { it.companyId }
                .sortedBy { it.companyName }
                .map { CatalogCompanyEntity(it.companyId, it.companyName) }
        }
        // Categories use the same fallback, with the same first-product-wins rule for names.
        val categories = payload.categories.map { it.toEntity() }.ifEmpty {
            products.filter { it.categoryId > 0 && it.categoryName.isNotBlank() }
                .distinctBy { it.categoryId }
                .sortedBy { it.categoryName }
                .map { CatalogCategoryEntity(it.categoryId, it.categoryName) }
        }
        // The delete list, the sync mode and the timestamp go to the DAO together, so how a delta
        // is merged is up to applyCatalogSync.
        dao.applyCatalogSync(
            products = products,
            groups = groups,
            companies = companies,
            categories = categories,
            deletedIds = payload.deletedIds,
            syncMode = payload.syncMode,
            syncedAt = payload.syncedAt,
        )
        // Runs only after applyCatalogSync returns; if the write throws, the band cache is left as
        // it was.
        OrderPricing.clearBandCache()
        // Despite the name, the set holds relative uploads/ paths; the linked set drops duplicates
        // and keeps group images ahead of product images.
        val urls = linkedSetOf<String>()
        for (group in groups) {
            resolveMediaPath(group.imagePath, group.image, defaultSubdir = "groups")?.let { urls.add(it) }
        }
        for (product in products) {
            // Product imageUrl is not passed here, but toEntity has already folded it into
            // imagePath when imagePath was blank.
            resolveMediaPath(product.imagePath, product.image)?.let { urls.add(it) }
        }
        imageCache.cacheAll(urls)
        // The value returned is the same syncedAt that was handed to the DAO.
        payload.syncedAt
    }

    companion object {
        /**
         * The meta key under which the DAO stores the last sync time read by lastSyncedAt.
         */
        const val META_LAST_SYNC = "catalog_last_synced_at"
        /** Reload when older than 30 minutes. */
        const val STALE_MS = 30 * 60 * 1000L
        const val ORDER_SEARCH_LIMIT = 80
        const val ORDER_FILTER_LIST_LIMIT = 500
        /**
         * The row limit for the prefix+MRP order search and the cap on the results it returns.
         */
        const val ORDER_PREFIX_MRP_POOL = 5000
        const val ORDER_PREFIX_MRP_LIMIT = 200

        /**
         * Joins with exactly one slash: "host/ " and " /uploads/a.png" give "host/uploads/a.png";
         * a blank relative path leaves a trailing slash.
         */
        fun joinUrlPublic(base: String, relativePath: String): String =
            "${base.trim().trimEnd('/')}/${relativePath.trim().trimStart('/')}"

        /** Full image URL: prefers catalog path, then image field, then image_url path; absolute image_url last. */
        fun mediaUrl(
            erpBaseUrl: String,
            imageUrl: String,
            imagePath: String,
            imageFilename: String = "",
        ): String? {
            // Any field that resolves to an uploads/ path wins and is joined to the base.
            resolveMediaPath(imagePath, imageFilename, imageUrl)?.let { rel ->
                return joinUrlPublic(erpBaseUrl, rel)
            }
            // Only an absolute image URL that yields no uploads/ path is returned unchanged;
            // anything else gives null.
            val trimmed = imageUrl.trim()
            if (trimmed.startsWith("http://", ignoreCase = true) ||
                trimmed.startsWith("https://", ignoreCase = true)
            ) {
                return trimmed
            }
            return null
        }

        /**
         * True only when [path] names a real file (not an endpoint URL with an empty tail).
         */
        fun hasFilename(path: String): Boolean {
            // "uploads/products/" has an empty tail, so it is false; "uploads/a.png?v=2" has the
            // tail "a.png", so it is true.
            val tail = path.trim().substringAfterLast('/').substringBefore('?').trim()
            return tail.isNotBlank() && tail != "." && tail != ".."
        }

        /**
         * Preferred display path: catalog [imagePath], then [imageFilename] (basename), then
         * [imageUrl] path on the server. The result must include an actual filename.
         */
        fun usableImagePath(
            imagePath: String,
            imageFilename: String,
            imageUrl: String = "",
            defaultSubdir: String = "products",
        ): String =
            resolveMediaPath(
                imagePath = imagePath,
                imageFilename = imageFilename,
                imageUrl = imageUrl,
                defaultSubdir = defaultSubdir,
            )?.takeIf { hasFilename(it) }.orEmpty()

        /**
         * Order is catalog path, then filename under uploads/<subdir>, then image URL path: with a
         * blank path, the filename "x.jpg" gives "uploads/products/x.jpg". The result is not
         * checked for a filename; usableImagePath adds that check.
         */
        fun resolveMediaPath(
            imagePath: String,
            imageFilename: String = "",
            imageUrl: String = "",
            defaultSubdir: String = "products",
        ): String? {
            normalizeRelativePath(imagePath)?.let { return it }
            basenameSafe(imageFilename)?.let { return "uploads/$defaultSubdir/$it" }
            normalizeRelativePath(imageUrl)?.let { return it }
            return null
        }

        /** [resolveMediaPath] with the `products` subdir. */
        fun resolveProductImagePath(
            imagePath: String,
            imageFilename: String = "",
            imageUrl: String = "",
        ): String? = resolveMediaPath(imagePath, imageFilename, imageUrl, defaultSubdir = "products")

        /**
         * Load the cached file if present, else the remote ERP URL built from [resolveMediaPath];
         * the image_url field is not used.
         */
        fun loadImage(
            imageView: ImageView,
            erpBaseUrl: String,
            imagePath: String,
            imageFilename: String,
            localPath: String?,
            defaultSubdir: String = "products",
        ) {
            // Cancels any request still attached to a reused view before the new image is chosen.
            CoilUtils.dispose(imageView)
            // image_url is passed as empty, so only the catalog path or the filename can produce a
            // remote URL.
            val relativePath = resolveMediaPath(
                imagePath = imagePath,
                imageFilename = imageFilename,
                imageUrl = "",
                defaultSubdir = defaultSubdir,
            )?.takeIf { hasFilename(it) }.orEmpty()
            // A local file is used only if it exists and is non-empty; a zero-byte cache file
            // falls through to the remote URL.
            val cached =
                localPath
                    ?.let { File(it) }
                    ?.takeIf { it.exists() && it.length() > 0L }
            val remote = if (relativePath.isNotBlank()) joinUrlPublic(erpBaseUrl, relativePath) else null
            // The key prefers the local absolute path, so one image is keyed differently in memory
            // depending on whether it was cached.
            val requestKey = cached?.absolutePath ?: remote
            // With neither source, the placeholder is shown and the tag is cleared, so earlier
            // callbacks for this view no longer match.
            if (requestKey.isNullOrBlank()) {
                imageView.setImageResource(R.drawable.ic_product_placeholder)
                imageView.setTag(R.id.coil_request_key, null)
                return
            }
            // The tag is set before enqueueing so that listener callbacks can tell whether the
            // view still wants this image.
            imageView.setTag(R.id.coil_request_key, requestKey)
            imageView.setImageResource(R.drawable.ic_product_placeholder)
            // Applies a change only if the view was not rebound to another image in the meantime.
            fun applyIfCurrent(block: (ImageView) -> Unit) {
                if (imageView.getTag(R.id.coil_request_key) == requestKey) {
                    block(imageView)
                }
            }
            if (cached != null) {
                val loader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(cached)
                    .target(imageView)
                    .placeholder(R.drawable.ic_product_placeholder)
                    .error(R.drawable.ic_product_placeholder)
                    .memoryCacheKey(requestKey)
                    .diskCacheKey(requestKey)
                    .crossfade(false)
                    .listener(
                        object : ImageRequest.Listener {
                            // Shows the placeholder again when the load starts, if the view is
                            // still bound to this key.
                            override fun onStart(request: ImageRequest) {
                                applyIfCurrent { it.setImageResource(R.drawable.ic_product_placeholder) }
                            }

                            override fun onSuccess(
                                request: ImageRequest,
                                result: SuccessResult,
                            ) {}

                            override fun onError(
                                request: ImageRequest,
                                result: ErrorResult,
                            ) {
                                // On a failed local load, retries with the remote URL if there is
                                // one, and only while the view still carries the local-file key.
                                val fallbackUrl = remote ?: return
                                applyIfCurrent { view ->
                                    val fallbackLoader = Coil.imageLoader(view.context)
                                    fallbackLoader.enqueue(
                                        ImageRequest.Builder(view.context)
                                            .data(fallbackUrl)
                                            .target(view)
                                            .placeholder(R.drawable.ic_product_placeholder)
                                            .error(R.drawable.ic_product_placeholder)
                                            .memoryCacheKey(fallbackUrl)
                                            .diskCacheKey(fallbackUrl)
                                            .crossfade(false)
                                            .build(),
                                    )
                                }
                            }

                            override fun onCancel(request: ImageRequest) {}
                        },
                    )
                    .build()
                loader.enqueue(request)
            } else {
                // remote is non-null here because requestKey is not blank and cached is null, so
                // requestKey must have come from remote.
                val url = remote!!
                val loader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .placeholder(R.drawable.ic_product_placeholder)
                    .error(R.drawable.ic_product_placeholder)
                    .memoryCacheKey(url)
                    .diskCacheKey(url)
                    .crossfade(false)
                    .build()
                loader.enqueue(request)
            }
        }

        /**
         * Returns the part starting at the first "uploads/", matched without case, or null:
         * "/media/Uploads/products/a.png" becomes "uploads/products/a.png", with only the prefix
         * lowercased. Absolute URLs are reduced to their path first, and "uploads/" alone gives
         * null.
         */
        private fun normalizeRelativePath(raw: String): String? {
            var value = raw.trim().replace('\\', '/')
            if (value.isBlank()) return null
            if (value.startsWith("http://", ignoreCase = true) ||
                value.startsWith("https://", ignoreCase = true)
            ) {
                value = try {
                    URI(value).path.orEmpty()
                } catch (_: Exception) {
                    return null
                }
            }
            val start = value.trimStart('/')
            val lower = start.lowercase()
            val uploadsIdx = lower.indexOf("uploads/")
            val fromUploads = if (uploadsIdx >= 0) start.substring(uploadsIdx) else start
            if (!fromUploads.lowercase().startsWith("uploads/")) return null
            val path = fromUploads.substring("uploads/".length).trimStart('/')
            if (path.isBlank()) return null
            return "uploads/$path"
        }

        /**
         * Keeps only the last segment without its query: "dir\x.jpg?v=1" gives "x.jpg", while "",
         * "." and ".." give null.
         */
        private fun basenameSafe(raw: String): String? {
            var value = raw.trim().replace('\\', '/')
            if (value.isBlank()) return null
            if (value.startsWith("http://", ignoreCase = true) ||
                value.startsWith("https://", ignoreCase = true)
            ) {
                value = try {
                    URI(value).path.orEmpty()
                } catch (_: Exception) {
                    return null
                }
            }
            val name = value.substringAfterLast('/').substringBefore('?').trim()
            return name.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        }

        /**
         * ISO instants are parsed directly; a plain number below 1,000,000,000,000 is taken as
         * seconds, so 1,000,000 becomes 1,000,000,000 ms, and larger numbers are kept as
         * milliseconds.
         */
        fun parseSyncedAtEpochMs(raw: String): Long? {
            if (raw.isBlank()) return null
            return try {
                Instant.parse(raw).toEpochMilli()
            } catch (_: DateTimeParseException) {
                raw.toLongOrNull()?.let { n ->
                    if (n < 1_000_000_000_000L) n * 1000L else n
                }
            }
        }
    }
}

/**
 * The price list is stored as a JSON array string with keys id, mrp, ptr, net_rate, rate and
 * stock, in the DTO's order; no prices gives "[]".
 */
internal fun CatalogProductDto.toEntity(): CatalogProductEntity {
    val pricesJson = JSONArray().apply {
        prices.forEach { price ->
            put(
                JSONObject()
                    .put("id", price.id)
                    .put("mrp", price.mrp)
                    .put("ptr", price.ptr)
                    .put("net_rate", price.netRate)
                    .put("rate", price.rate)
                    .put("stock", price.stock),
            )
        }
    }.toString()
    return CatalogProductEntity(
        id = id,
        name = name,
        code = code,
        pack = pack,
        variantLabel = variantLabel,
        groupId = groupId,
        groupName = groupName,
        companyId = companyId,
        companyName = companyName,
        categoryId = categoryId,
        categoryName = categoryName,
        image = image,
        imagePath = imagePath.ifBlank {
            // A blank imagePath is filled from the image filename under uploads/products, or else
            // from the path in imageUrl.
            CatalogRepository.resolveMediaPath(
                imagePath = "",
                imageFilename = image,
                imageUrl = imageUrl,
                defaultSubdir = "products",
            ).orEmpty()
        },
        imageUrl = imageUrl,
        schemeType = schemeType,
        scheme = scheme,
        schemeValue = schemeValue,
        schemeSummary = schemeSummary,
        gstPercent = gstPercent,
        margin = margin,
        mrp = mrp,
        salePrice = salePrice,
        salePriceLabel = salePriceLabel,
        stock = stock,
        totalStock = totalStock,
        pricesJson = pricesJson,
    )
}

internal fun CatalogGroupDto.toEntity(): CatalogGroupEntity = CatalogGroupEntity(
    id = id,
    name = name,
    companyId = companyId,
    image = image,
    imagePath = imagePath.ifBlank {
        // Groups fill a blank imagePath only from the image filename under uploads/groups; no
        // image URL is considered.
        CatalogRepository.resolveMediaPath(
            imagePath = "",
            imageFilename = image,
            imageUrl = "",
            defaultSubdir = "groups",
        ).orEmpty()
    },
)

internal fun CatalogCompanyDto.toEntity(): CatalogCompanyEntity = CatalogCompanyEntity(
    id = id,
    name = name,
)

internal fun CatalogCategoryDto.toEntity(): CatalogCategoryEntity = CatalogCategoryEntity(
    id = id,
    name = name,
)
