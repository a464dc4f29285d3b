/*
 * Stand-in for the host's PDF engine (not a real one), registered for every Robolectric run in
 * src/test/resources/robolectric.properties: Robolectric leaves PdfDocument's natives empty ("document is
 * closed!"), so this one writes a minimal PDF with one empty page of the requested size for each page the app made.
 */
package hoststub

import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowHostPdfDocument {
    @Implementation
    fun nativeCreateDocument(): Long = ++docs

    @Implementation
    fun nativeFinishPage(document: Long) = Unit

    @Implementation
    fun nativeClose(document: Long) {
        pageSizes.remove(document)
    }

    @Implementation
    fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        val sizes = pageSizes[document].orEmpty()
        val kids = sizes.indices.joinToString(" ") { "${it + 3} 0 R" }
        val text = buildString {
            append("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n")
            append("2 0 obj <</Type/Pages/Kids[$kids]/Count ${sizes.size}>> endobj\n")
            sizes.forEachIndexed { i, s -> append("${i + 3} 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 $s]>> endobj\n") }
            append("trailer <</Root 1 0 R>>\n%%EOF\n")
        }
        out.write(text.toByteArray())
    }

    companion object {
        private var docs = 0L
        private val pageSizes = mutableMapOf<Long, MutableList<String>>()

        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long {
            pageSizes.getOrPut(document) { mutableListOf() } += "$width $height"
            return document
        }
    }
}
