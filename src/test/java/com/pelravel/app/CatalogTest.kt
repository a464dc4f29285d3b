package com.pelravel.app

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import java.time.Duration
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CatalogTest : StubTest() {

    private val allGroups = listOf(
        "Bharat Dishwash Bar", "Bharat Shine Detergent", "Sunrise Glucose Biscuits",
        "Sunrise Masala Tea", "Vasant Coconut Oil", "Vasant Neem Soap",
    )

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LinearLayout.chipTexts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    /** Lets the search box's 350 ms debounce run, then waits for the reload to show [expected]. */
    private fun RecyclerView.shows(id: Int, expected: List<String>) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        runCatching { waitUntil(5_000) { texts(id) == expected } }
        assertEquals(expected, texts(id))
    }

    private fun startCatalog(): CatalogActivity {
        signInSalesman()
        val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        waitUntil { list.adapter!!.itemCount == allGroups.size }
        return activity
    }

    private fun Spinner.select(label: String) {
        val index = (0 until count).first { getItemAtPosition(it).toString() == label }
        setSelection(index)
    }

    @Test
    fun syncFillsTheListWithTheServersGroups() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        assertEquals(allGroups, list.texts(R.id.txtGroupName))
        val meta = activity.requireViewById<TextView>(R.id.txtCatalogMeta).text.toString()
        assertTrue(meta, meta.startsWith("Showing 6 groups · Synced "))
        // The first variant's in-stock bands, with the price and the rate bolded.
        val shine = list.rows().first { it.text(R.id.txtGroupName) == "Bharat Shine Detergent" }
        assertEquals(listOf("1 kg", "500 g"), shine.findViewById<LinearLayout>(R.id.chipVariants).chipTexts())
        // The MRP 110 band has no stock and is left out.
        assertEquals("MRP ₹105 · Stock 80 · Rate ₹88", shine.text(R.id.txtMrpStock))
        assertEquals("BUY 10 GET 1 FREE", shine.text(R.id.txtProductScheme))
    }

    @Test
    fun searchAndFiltersNarrowTheList() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        val search = activity.requireViewById<TextInputEditText>(R.id.inputSearchCatalog)

        search.setText("tea")
        list.shows(R.id.txtGroupName, listOf("Sunrise Masala Tea"))

        // Letters + MRP: code prefix "sgl" with an in-stock band at MRP 30 keeps only that variant.
        search.setText("sgl30")
        list.shows(R.id.txtGroupName, listOf("Sunrise Glucose Biscuits"))
        val card = list.rows().single()
        assertEquals("Sunrise Glucose Biscuits", card.text(R.id.txtGroupName))
        assertEquals(listOf("250 g"), card.findViewById<LinearLayout>(R.id.chipVariants).chipTexts())

        // An MRP whose band has no stock matches nothing.
        search.setText("bsp110")
        list.shows(R.id.txtGroupName, emptyList())
        assertEquals("No products match these filters", activity.requireViewById<TextView>(R.id.txtCatalogEmpty).text.toString())

        search.setText("")
        list.shows(R.id.txtGroupName, allGroups)
        activity.requireViewById<Spinner>(R.id.spinnerCompany).select("Sunrise Foods")
        list.shows(R.id.txtGroupName, listOf("Sunrise Glucose Biscuits", "Sunrise Masala Tea"))
        // The category spinner offers only that company's categories.
        val categories = activity.requireViewById<Spinner>(R.id.spinnerCategory)
        assertEquals(listOf("All categories", "Biscuits", "Tea"), (0 until categories.count).map { categories.getItemAtPosition(it).toString() })
        categories.select("Tea")
        list.shows(R.id.txtGroupName, listOf("Sunrise Masala Tea"))

        activity.requireViewById<View>(R.id.btnResetCatalogFilters).performClick()
        list.shows(R.id.txtGroupName, allGroups)
    }

    @Test
    fun frequentlyBoughtKeepsOnlyThatCustomersProducts() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        val toolbar = activity.requireViewById<MaterialToolbar>(R.id.toolbarCatalog)
        assertTrue(toolbar.menu.performIdentifierAction(R.id.action_show_filters, 0))
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.catalogExtraFilterPanel).visibility)

        activity.requireViewById<View>(R.id.inputCatalogCustomer).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val customers = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.listCustomerSearch)
        customers.rows().first { it.text(R.id.txtCustomerSearchName) == "Sharma General Stores" }.performClick()
        assertEquals("Sharma General Stores", activity.requireViewById<TextView>(R.id.inputCatalogCustomer).text.toString())

        activity.requireViewById<MaterialCheckBox>(R.id.checkCatalogFrequent).isChecked = true
        waitUntil { list.adapter!!.itemCount == 2 }
        // Biscuits (48 bought) before detergent (20 bought); the open order without a bill does not count.
        assertEquals(listOf("Sunrise Glucose Biscuits", "Bharat Shine Detergent"), list.texts(R.id.txtGroupName))
        assertTrue(activity.requireViewById<TextView>(R.id.txtCatalogMeta).text.contains("2 frequently bought"))
        assertEquals(101, app.session.catalogCustomerId)
    }

    @Test
    fun imageTapOpensPhotoDetailWhoseChipsSwitchTheVariant() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        list.rows().first { it.text(R.id.txtGroupName) == "Vasant Coconut Oil" }
            .findViewById<ImageView>(R.id.imgGroup).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.imgPhotoZoom) is ZoomImageView)
        assertEquals("Vasant Coconut Oil", dialog.findViewById<TextView>(R.id.txtPhotoTitle).text.toString())
        val chips = dialog.findViewById<LinearLayout>(R.id.chipPhotoVariants)
        assertEquals(listOf("100 ml", "500 ml"), chips.chipTexts())
        chips.getChildAt(1).performClick()
        assertEquals(
            "MRP ₹210 · Stock 24 · Net rate ₹176\nMRP ₹199 · Stock 6 · Net rate ₹168",
            dialog.findViewById<TextView>(R.id.txtPhotoMrp).text.toString(),
        )
        assertEquals("Total stock: 30", dialog.findViewById<TextView>(R.id.txtPhotoTotalStock).text.toString())
        dialog.findViewById<View>(R.id.btnPhotoClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cardTapOpensGroupDetailWithItsVariants() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        list.rows().first { it.text(R.id.txtGroupName) == "Bharat Shine Detergent" }.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CatalogGroupDetailActivity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(CatalogGroupDetailActivity::class.java, intent).setup().get()
        val card = detail.requireViewById<View>(R.id.cardGroupDetail)
        val chips = card.findViewById<LinearLayout>(R.id.chipVariants)
        waitUntil { chips.childCount == 2 }
        assertEquals("Bharat Shine Detergent", detail.requireViewById<MaterialToolbar>(R.id.toolbarGroupDetail).title.toString())
        assertEquals(listOf("1 kg", "500 g"), chips.chipTexts())
        // The 1 kg variant's MRP 110 band has no stock and is left out.
        assertEquals("MRP ₹105 (80)", card.text(R.id.txtMrpStock))
        chips.getChildAt(1).performClick()
        assertEquals("MRP ₹55 (150)", card.text(R.id.txtMrpStock))
        assertEquals("Total stock: 150", card.text(R.id.txtTotalStock))

        card.findViewById<View>(R.id.imgGroup).performClick()
        val preview = ShadowDialog.getLatestDialog()
        assertTrue(preview.isShowing)
        assertTrue(preview.findViewById<View>(R.id.imgPreviewZoom) is ZoomImageView)
    }

    @Test
    fun gallerySortsByStockAndTheListSwitchIsRemembered() {
        signInSalesman()
        val gallery = Robolectric.buildActivity(CatalogGalleryActivity::class.java).setup().get()
        val grid = gallery.requireViewById<RecyclerView>(R.id.gridGallery)
        waitUntil { grid.adapter!!.itemCount == allGroups.size }
        assertTrue(app.session.catalogPreferGallery)
        assertEquals(allGroups, grid.texts(R.id.txtGalleryName))

        gallery.requireViewById<Spinner>(R.id.spinnerGallerySort).select("Stock (high to low)")
        grid.shows(
            R.id.txtGalleryName,
            listOf(
                "Sunrise Glucose Biscuits", "Vasant Neem Soap", "Bharat Dishwash Bar",
                "Bharat Shine Detergent", "Vasant Coconut Oil", "Sunrise Masala Tea",
            ),
        )
        assertEquals(List(6) { "In stock" }, grid.texts(R.id.txtGalleryStockBadge))

        gallery.requireViewById<MaterialToolbar>(R.id.toolbarGallery).menu.performIdentifierAction(R.id.action_list, 0)
        assertEquals(CatalogActivity::class.java.name, shadowOf(gallery).nextStartedActivity.component!!.className)
        assertFalse(app.session.catalogPreferGallery)
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun failedSyncKeepsTheLocalCatalog() {
        val activity = startCatalog()
        val list = activity.requireViewById<RecyclerView>(R.id.listCatalog)
        val swipe = activity.requireViewById<SwipeRefreshLayout>(R.id.swipeCatalog)
        stub.stop()
        ShadowToast.reset()
        // The pull gesture ends in the layout's refresh listener.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { ShadowToast.getLatestToast() != null && !swipe.isRefreshing }
        assertEquals(allGroups, list.texts(R.id.txtGroupName))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun leavingDuringTheSyncShowsNoFailure() {
        signInSalesman()
        ShadowToast.reset()
        val controller = Robolectric.buildActivity(CatalogActivity::class.java).setup()
        controller.pause().stop().destroy()
        waitUntil { controller.get().lifecycleScope.coroutineContext.job.children.none() }
        assertEquals(null, ShadowToast.getLatestToast())
    }

    @Test
    fun syncWithAnExpiredSessionSignsOutAndCloses() {
        signInSalesman()
        kotlinx.coroutines.runBlocking { app.api.logout() }
        val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        waitUntil { activity.isFinishing }
        assertFalse(app.session.isLoggedIn)
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast())
    }
}
