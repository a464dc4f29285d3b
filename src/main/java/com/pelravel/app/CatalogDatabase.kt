/*
 * Declares the Room database that holds the catalog's local tables, and get opens it once per
 * process and shares that instance.
 */
package com.pelravel.app

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        CatalogProductEntity::class,
        CatalogGroupEntity::class,
        CatalogCompanyEntity::class,
        CatalogCategoryEntity::class,
        ShopCustomerEntity::class,
        SyncMetaEntity::class,
        CatalogImageCacheEntity::class,
    ],
    version = 2,
    exportSchema = false,
)
abstract class CatalogDatabase : RoomDatabase() {
    abstract fun catalogDao(): CatalogDao

    companion object {
        @Volatile
        private var instance: CatalogDatabase? = null

        fun get(context: Context): CatalogDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    CatalogDatabase::class.java,
                    "pelravel_catalog.db",
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
