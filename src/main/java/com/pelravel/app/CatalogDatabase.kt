package com.pelravel.app

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * No migrations are registered, so raising the version drops these tables and local catalog data
 * must sync again.
 */
@Database(
    entities = [
        LocalProduct::class,
        LocalProductGroup::class,
    ],
    version = 2,
    exportSchema = false,
)
@TypeConverters(ProductVariantsConverter::class)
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
