/*
 * Holds one editable row of text fields: a product name, MRP, margin and three schemes. Each field
 * is parsed to a number on every read, and the net rate and flat percent are derived from these
 * numbers through FmcgMath.
 */
package com.pelravel.app

data class MarginLine(
    var productName: String = "",
    var mrp: String = "",
    var margin: String = "",
    var scheme1: String = "",
    var scheme2: String = "",
    var scheme3: String = "",
) {
    /**
     * Blank or unparsable text counts as 0.0, so "12a" reads as 0.
     */
    val mrpNum: Double get() = mrp.toDoubleOrNull() ?: 0.0
    val marginNum: Double get() = margin.toDoubleOrNull() ?: 0.0
    val s1Num: Double get() = scheme1.toDoubleOrNull() ?: 0.0
    val s2Num: Double get() = scheme2.toDoubleOrNull() ?: 0.0
    val s3Num: Double get() = scheme3.toDoubleOrNull() ?: 0.0

    /**
     * Each of these getters reruns the whole calculation every time it is read.
     */
    val netRate: Double get() =
        FmcgMath.marginSchemeNetRate(mrpNum, marginNum, s1Num, s2Num, s3Num).first
    val flatPercent: Double get() =
        FmcgMath.marginSchemeNetRate(mrpNum, marginNum, s1Num, s2Num, s3Num).second

    fun hasData(): Boolean =
        productName.isNotBlank() || mrp.isNotBlank() || margin.isNotBlank() ||
            scheme1.isNotBlank() || scheme2.isNotBlank() || scheme3.isNotBlank()
}
