/*
 * Room table row for a catalog company, keyed by its integer id.
 */
package com.pelravel.app

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "catalog_companies")
data class CatalogCompanyEntity(
    @PrimaryKey val id: Int,
    val name: String
)
