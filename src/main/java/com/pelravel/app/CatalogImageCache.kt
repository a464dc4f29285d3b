package com.pelravel.app

import android.content.Context
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads catalog product images to local files. Images live in app-private
 * storage (filesDir/catalog_images) and the local (imagePath->localPath) map is
 * recorded through the catalog DAO.
 */
class CatalogImageCache(
    context: Context,
    private val dao: CatalogDao,
    private val erpBaseUrlProvider: () -> String
) {
    private val dir = File(context.filesDir, "catalog_images").apply { mkdirs() }
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()

    /** Local file path if cached and present on disk, else null. */
    suspend fun localPath(imagePath: String): String? = withContext(Dispatchers.IO) {
        if (imagePath.isBlank()) return@withContext null
        val path = dao.getImageLocalPath(imagePath) ?: return@withContext null
        // A row can outlive its file, so a missing file counts as not cached.
        if (path.isBlank() || !File(path).exists()) return@withContext null
        path
    }

    /** Download and cache the given remote image paths. */
    suspend fun cacheAll(imagePaths: Collection<String>) = withContext(Dispatchers.IO) {
        val base = erpBaseUrlProvider().trimEnd('/')
        val records = mutableListOf<CatalogImageCacheEntity>()
        // Duplicate paths are downloaded and recorded once.
        imagePaths.distinct().forEach { imagePath ->
            if (imagePath.isBlank()) return@forEach
            // A failed download skips this image; the rest of the batch is still fetched.
            val downloaded = try { downloadOne(base, imagePath) } catch (e: IOException) { null }
            downloaded?.let { local ->
                records.add(CatalogImageCacheEntity(imagePath = imagePath, localPath = local))
            }
        }
        // One batched upsert of successful downloads only.
        if (records.isNotEmpty()) dao.upsertImageCache(records)
    }

    /**
     * Runs on the IO dispatcher of cacheAll, since execute() blocks. Returns null on HTTP failure
     * or an empty file.
     */
    private suspend fun downloadOne(base: String, imagePath: String): String? {
        // Skip if already cached on disk
        dao.getImageLocalPath(imagePath)?.let { existing ->
            if (existing.isNotBlank() && File(existing).exists() && File(existing).length() > 0) return existing
        }
        val url = CatalogRepository.joinUrlPublic(base, imagePath)
        val request = Request.Builder().url(url).get().build()
        val resp = client.newCall(request).execute()
        if (!resp.isSuccessful) {
            resp.close()
            return null
        }
        val body = resp.body ?: return null
        // "img/a.png?v=2" gives "png"; a path with no dot gives "jpg".
        val ext = imagePath.substringAfterLast('.', "jpg").substringBefore('?').take(5)
        // Named by the MD5 of the full path, so re-downloading a path overwrites the same file.
        val file = File(dir, "${hash(imagePath)}.$ext")
        body.byteStream().use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return if (file.exists() && file.length() > 0) file.absolutePath else null
    }

    private fun hash(s: String): String {
        val md = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        return md.joinToString("") { "%02x".format(it) }
    }
}
