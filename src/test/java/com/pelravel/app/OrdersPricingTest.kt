/*
 * Checks OrderPricing's rules for turning a catalog product and one of its price bands into an
 * order line. These cover the rate each scheme type starts from, how percent and buy-get-free
 * schemes fill in the suggested input, and which typed or built inputs come back as null. Both
 * helpers leave every field blank or zero except the ones a test passes, so each assertion depends
 * only on the values given.
 */
package com.pelravel.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class OrdersPricingTest {

    private fun product(schemeType: String, scheme: String = "", schemeValue: Double = 0.0, salePrice: Double = 0.0, prices: String = "[]") =
        CatalogProductEntity(
            id = 1, name = "P", code = "P1", pack = "", variantLabel = "", groupId = 0, groupName = "", companyId = 0,
            companyName = "", categoryId = 0, categoryName = "", image = "", imagePath = "", imageUrl = "",
            schemeType = schemeType, scheme = scheme, schemeValue = schemeValue, schemeSummary = "", gstPercent = 0.0,
            margin = 0.0, mrp = 0.0, salePrice = salePrice, salePriceLabel = "", stock = 0, totalStock = 0, pricesJson = prices,
        )

    /**
     * Only ptr, netRate, rate and stock vary here, and stock 10 is the ceiling that the quantity
     * checks below are measured against.
     */
    private fun band(ptr: Double = 0.0, netRate: Double = 0.0, rate: Double = 0.0, stock: Int = 10) =
        OrderPricing.PriceBand(7, 100.0, ptr, netRate, rate, stock)

    @Test
    fun baseRateFollowsTheSchemeTypeThenFallsBack() {
        // For net_rate the order is netRate, then rate, then salePrice, and a zero counts as
        // missing. ptr is never chosen, even when it is the highest value.
        val net = product("net_rate", salePrice = 50.0)
        assertEquals(80.0, OrderPricing.baseRate(net, band(ptr = 90.0, netRate = 80.0)), 0.0)
        assertEquals(70.0, OrderPricing.baseRate(net, band(ptr = 90.0, rate = 70.0)), 0.0)
        assertEquals(50.0, OrderPricing.baseRate(net, band(ptr = 90.0)), 0.0)
        val flat = product("flat_percent", salePrice = 50.0)
        // flat_percent starts from ptr, ignores netRate, and falls back to salePrice when ptr is
        // zero.
        assertEquals(90.0, OrderPricing.baseRate(flat, band(ptr = 90.0, netRate = 80.0)), 0.0)
        assertEquals(50.0, OrderPricing.baseRate(flat, band(netRate = 80.0)), 0.0)
        // The band list from the catalog row: unreadable text gives none, empty stock is not offered.
        assertEquals(emptyList<OrderPricing.PriceBand>(), OrderPricing.parseBands("{oops"))
        val bands = OrderPricing.inStockBands(product("b1g1", prices = """[{"id":1,"mrp":10,"ptr":8,"stock":0},{"id":2,"mrp":12,"ptr":9,"stock":3}]"""))
        assertEquals(listOf(2), bands.map { it.id })
    }

    @Test
    fun schemePercentAndBuyGetFreeShapeTheLine() {
        val flat = product("flat_percent", scheme = "10%", schemeValue = 10.0)
        // A flat_percent suggestion for quantity 0 becomes quantity 1, with no free units and the
        // product's schemeValue as the discount percent.
        val suggested = OrderPricing.suggestedLineInput(flat, 0)
        assertEquals(OrderPricing.LineInput(1, 0, 10.0), suggested)
        val line = OrderPricing.buildLine(flat, band(ptr = 100.0), OrderPricing.LineInput(3, 0, 10.0))!!
        // 100 less 10% gives 90 per unit, and 3 units give 270.
        assertEquals(90.0, line.finalRate, 1e-9)
        assertEquals(270.0, line.lineTotal, 1e-9)

        // Free units come only from whole sets of the buy count: 25 / 10 makes 2 full sets, each
        // giving 1 free, so 2; 9 makes no full set, so 0.
        assertEquals(2, OrderPricing.autoFreeQty("b1g1", "10+1", 25))
        assertEquals(0, OrderPricing.autoFreeQty("b1g1", "10+1", 9))
        assertEquals(0, OrderPricing.autoFreeQty("flat_percent", "10+1", 25))
        assertEquals(0, OrderPricing.autoFreeQty("b1g1", "x+1", 25))
        val b1g1 = product("b1g1", scheme = "5+1", schemeValue = 3.0)
        // 12 / 5 gives 2 free units, and a buy-get-free product gets no percent discount even
        // though its schemeValue is 3.
        assertEquals(OrderPricing.LineInput(12, 2, 0.0), OrderPricing.suggestedLineInput(b1g1, 12))
    }

    @Test
    fun lineInputIsCheckedBeforeItReachesTheCart() {
        // Spaces around a number are trimmed. Quantity must be a positive whole number, and free
        // and discount must be present and not negative.
        assertEquals(OrderPricing.LineInput(5, 1, 2.5), OrderPricing.parseLineInput(" 5 ", "1", "2.5"))
        assertNull(OrderPricing.parseLineInput("0", "0", "0"))
        assertNull(OrderPricing.parseLineInput("2.5", "0", "0"))
        assertNull(OrderPricing.parseLineInput("5", "", "0"))
        assertNull(OrderPricing.parseLineInput("5", "-1", "0"))
        assertNull(OrderPricing.parseLineInput("5", "0", ""))
        assertNull(OrderPricing.parseLineInput("5", "0", "-3"))

        val p = product("flat_percent")
        // Stock is compared with the ordered quantity alone: 10 ordered plus 5 free passes a stock
        // of 10, but 11 ordered fails.
        assertNotNull(OrderPricing.buildLine(p, band(ptr = 10.0, stock = 10), OrderPricing.LineInput(10, 5, 0.0)))
        assertNull(OrderPricing.buildLine(p, band(ptr = 10.0, stock = 10), OrderPricing.LineInput(11, 0, 0.0)))
        assertNull(OrderPricing.buildLine(p, band(ptr = 10.0), OrderPricing.LineInput(1, -1, 0.0)))
        assertNull(OrderPricing.buildLine(p, band(ptr = 10.0), OrderPricing.LineInput(1, 0, -1.0)))
    }
}
