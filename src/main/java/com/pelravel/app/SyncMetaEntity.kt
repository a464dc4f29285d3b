package com.pelravel.app

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One sync bookkeeping value, such as the last synced-at time, under its key. */
@Entity(tableName = "sync_meta")
data class SyncMetaEntity(
    @PrimaryKey val key: String,
    val value: String
)
