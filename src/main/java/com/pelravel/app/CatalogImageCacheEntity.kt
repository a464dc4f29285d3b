/*
 * Room row linking a remote catalog image path to the absolute path of its downloaded file,
 * written by CatalogImageCache.cacheAll.
 */
package com.pelravel.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The image_path primary key allows at most one local file per remote path.
 */
@Entity(tableName = "catalog_image_cache")
data class CatalogImageCacheEntity(
    @PrimaryKey @ColumnInfo(name = "image_path") val imagePath: String,   // remote image path
    @ColumnInfo(name = "local_path") val localPath: String                // absolute local file path
)
