/*
 * Renders one customer's outstanding invoices into a multi-page A4 PDF inside a "share" folder
 * under the cache directory, and returns that file. write() draws a header block, a four-column
 * table (invoice, date, age, pending amount), a total line and a footer, moving a running baseline
 * y down the page. The local ensureSpace/newPage pair finishes the current page and opens another,
 * with the column header repeated, whenever the next block would pass the bottom limit.
 * drawTableHeader and truncate are helpers called only from write, and the object's formatters are
 * reused across calls.
 */
package com.pelravel.app

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Generates a shareable PDF statement of a customer's pending (unsettled) invoices. */
object OutstandingPdfWriter {

    private const val PAGE_W = 595 // A4 portrait @ 72 dpi
    private const val PAGE_H = 842
    private const val MARGIN = 40f
    private const val LINE_GAP = 16f

    /**
     * Indian-English currency format with at most two decimals, used for the row amounts and the
     * total.
     */
    private val currency = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2
    }
    /**
     * dateIn parses the first ten characters of documentDate, and dateOut reorders them to
     * day-month-year for display.
     */
    private val dateIn = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val dateOut = SimpleDateFormat("dd-MM-yyyy", Locale.US)
    private val generatedFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)

    fun write(
        cacheDir: File,
        detail: OutstandingDetail,
        tenantName: String,
        salesmanName: String,
    ): File {
        val shareDir = File(cacheDir, "share").apply { mkdirs() }
        // Each run of characters other than letters, digits, underscore and hyphen collapses to a
        // single underscore, capped at 40 characters, so "A.B & Co" becomes "A_B_Co". Two names
        // that reduce to the same string write to the same path, overwriting the earlier PDF.
        val safeName = detail.customerName.replace(Regex("[^A-Za-z0-9_-]+"), "_").take(40)
        val file = File(shareDir, "Outstanding_${safeName}.pdf")

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFB01020.toInt()
            textSize = 18f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val headPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1E293B.toInt()
            textSize = 14f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1E293B.toInt()
            textSize = 11f
        }
        val mutedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF64748B.toInt()
            textSize = 10f
        }
        val boldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF64748B.toInt()
            textSize = 10f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val totalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFB01020.toInt()
            textSize = 13f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val linePaint = Paint().apply {
            color = 0xFFE2E8F0.toInt()
            strokeWidth = 1f
        }
        val thickLinePaint = Paint().apply {
            color = 0xFFB01020.toInt()
            strokeWidth = 2f
        }

        // page, canvas, pageNum and y are vars because newPage replaces them mid-loop. Every draw
        // reads canvas afresh, so text lands on the current page. y is the text baseline measured
        // down from the top.
        val doc = PdfDocument()
        var pageNum = 1
        var page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNum).create())
        var canvas = page.canvas
        var y = MARGIN

        // Column x-positions shared by header + rows.
        val colInv = MARGIN
        // Invoice labels get 170 - 40 - 8 = 122 points before truncate shortens them, which keeps
        // them clear of the date column.
        val colDate = 170f
        val colAge = 300f
        // Amounts are right-aligned by subtracting each string's measured width from this x.
        val colAmt = PAGE_W - MARGIN // right-aligned

        // The current page must be finished before the next one starts, because PdfDocument allows
        // only one open page at a time.
        fun newPage() {
            doc.finishPage(page)
            pageNum++
            page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNum).create())
            canvas = page.canvas
            y = MARGIN
            // Repeat table header on continuation pages.
            drawTableHeader(canvas, boldPaint, linePaint, colInv, colDate, colAge, colAmt, y)
            // The header row plus its 4-point underline gap leaves 20 points before the first row.
            y += LINE_GAP + 4f
        }

        fun ensureSpace(needed: Float) {
            // Any block whose bottom would pass 774 triggers a break, including the total and
            // footer. Those blocks can therefore land on a page that begins with the column
            // header.
            if (y + needed > 774f) newPage()
        }

        // Header
        val tName = tenantName.ifBlank { "Company" }
        canvas.drawText(tName, MARGIN, y, titlePaint)
        y += LINE_GAP + 2f
        canvas.drawText(
            "Outstanding statement · ${generatedFmt.format(Date())}",
            MARGIN,
            y,
            mutedPaint,
        )
        y += LINE_GAP + 6f
        canvas.drawText(detail.customerName, MARGIN, y, headPaint)
        y += LINE_GAP
        // Joins only the non-blank code, route and mobile with " · ", so no separator leads or
        // doubles. The whole line is skipped when all three are blank.
        val meta = buildString {
            if (detail.pCode.isNotBlank()) append("Code ${detail.pCode}")
            if (detail.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(detail.routeName)
            }
            if (detail.mobile.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(detail.mobile)
            }
        }
        if (meta.isNotEmpty()) {
            canvas.drawText(meta, MARGIN, y, mutedPaint)
            y += LINE_GAP
        }
        y += 8f

        drawTableHeader(canvas, boldPaint, linePaint, colInv, colDate, colAge, colAmt, y)
        y += LINE_GAP + 4f

        for (inv in detail.invoices) {
            // Each row takes 20 points: text at y, a divider 4 points lower, then 16 more.
            ensureSpace(LINE_GAP + 2f)
            val documentNumber = inv.documentNumber.ifBlank { "—" }
            // Entries whose balanceType is "payable" get the " (CN/PTD)" suffix to set them apart
            // from other rows.
            val label = if (inv.balanceType == "payable") "$documentNumber (CN/PTD)" else documentNumber
            val date = try {
                // Only the first ten characters are parsed, so a value like "yyyy-MM-ddTHH:mm:ss"
                // still yields a date. On any failure the raw string is printed unchanged.
                dateOut.format(dateIn.parse(inv.documentDate.take(10))!!)
            } catch (_: Throwable) {
                inv.documentDate
            }
            // A zero or negative age prints a dash instead of "0 days".
            val age = if (inv.ageDays > 0) "${inv.ageDays} days" else "—"
            val amt = currency.format(inv.pendingAmount)

            canvas.drawText(truncate(label, textPaint, colDate - colInv - 8f), colInv, y, textPaint)
            canvas.drawText(date, colDate, y, textPaint)
            canvas.drawText(age, colAge, y, textPaint)
            val amtWidth = textPaint.measureText(amt)
            canvas.drawText(amt, colAmt - amtWidth, y, textPaint)
            y += 4f
            canvas.drawLine(MARGIN, y, PAGE_W - MARGIN, y, linePaint)
            y += LINE_GAP
        }
        // An empty invoice list still produces the table header, this placeholder and the total.
        if (detail.invoices.isEmpty()) {
            ensureSpace(LINE_GAP)
            canvas.drawText("No pending invoices", MARGIN, y, mutedPaint)
            y += LINE_GAP
        }

        // Total
        ensureSpace(LINE_GAP + 20f)
        // The preceding ensureSpace reserved 36 points so the gap, thick rule and total text stay
        // together on one page.
        y += 6f
        canvas.drawLine(MARGIN, y, PAGE_W - MARGIN, y, thickLinePaint)
        y += LINE_GAP + 2f
        canvas.drawText("Total pending", MARGIN, y, totalPaint)
        // The total comes from detail.totalOutstanding, not from summing the rows drawn above.
        val totalStr = currency.format(detail.totalOutstanding)
        canvas.drawText(totalStr, PAGE_W - MARGIN - totalPaint.measureText(totalStr), y, totalPaint)
        y += LINE_GAP + 10f

        // Footer
        val salesmanLabel = salesmanName.ifBlank { "Salesman" }
        val footer = "Prepared by $salesmanLabel · Pelravel"
        // The footer gets its own space check, since 26 points were already added after the total.
        ensureSpace(LINE_GAP)
        canvas.drawText(footer, MARGIN, y, mutedPaint)

        // The last page must be finished before writeTo. close runs in finally, so the document is
        // released even when writing throws, and the exception still propagates.
        doc.finishPage(page)
        try {
            FileOutputStream(file).use { doc.writeTo(it) }
        } finally {
            doc.close()
        }
        return file
    }

    /**
     * Draws bold column titles at baseline y, with "Pending" right-aligned to colAmt and a thin
     * rule 4 points below. Callers advance y themselves.
     */
    private fun drawTableHeader(
        canvas: Canvas,
        boldPaint: Paint,
        linePaint: Paint,
        colInv: Float,
        colDate: Float,
        colAge: Float,
        colAmt: Float,
        y: Float,
    ) {
        canvas.drawText("Invoice", colInv, y, boldPaint)
        canvas.drawText("Date", colDate, y, boldPaint)
        canvas.drawText("Age", colAge, y, boldPaint)
        val pendWidth = boldPaint.measureText("Pending")
        canvas.drawText("Pending", colAmt - pendWidth, y, boldPaint)
        canvas.drawLine(MARGIN, y + 4f, PAGE_W - MARGIN, y + 4f, linePaint)
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops characters from the end until the
     * prefix plus "…" fits maxWidth. The loop stops at one character, so a very narrow width still
     * yields one character plus the ellipsis, which may exceed maxWidth.
     */
    private fun truncate(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        while (end > 1 && paint.measureText(text.take(end) + "…") > maxWidth) end--
        return text.take(end) + "…"
    }
}
