package com.pelravel.app

import org.json.JSONArray
import org.json.JSONObject

internal fun CatalogProductDto.toEntity(): CatalogProductEntity {
    // Each price becomes one object with keys id, mrp, ptr, net_rate, rate and stock, in list
    // order. No prices gives "[]".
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
            // Only a blank DTO imagePath is derived, from image and imageUrl under the products
            // folder. A null result is stored as an empty string.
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
        // Groups have no URL, so the path comes from image alone under the groups folder. Null
        // becomes an empty string.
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
