/*
 * Shrinks an oversized photo on disk below a byte limit and replaces the original file with a
 * JPEG. compressInPlace reads only the image bounds and picks a power-of-two decode sample. It
 * then runs up to six passes, each decoding and scaling to a shrinking long edge through
 * decodeScaled, rotating per EXIF through applyExifOrientation, and lowering JPEG quality until
 * the temp output fits. A missing, unreadable or already small file is left untouched.
 */
package com.pelravel.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

object PhotoCompressor {
    private const val MAX_EDGE_PX = 1920
    private const val MIN_QUALITY = 45
    private const val TARGET_BYTES = 4_980_736L
    const val MAX_UPLOAD_BYTES = 5_242_880L

    /**
     * Compress in place when file exceeds [maxBytes]. Returns final file size.
     */
    fun compressInPlace(source: File, maxBytes: Long = TARGET_BYTES): Long {
        // A missing file reports a length of 0 from File.length(), so it returns here.
        if (!source.exists() || source.length() <= maxBytes) return source.length()

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source.length()

        // Halve the decode resolution until both edges fit within 3840 px.
        var sample = 1
        // For 8000x6000 the sample goes 1, 2, 4, stopping at 4 because 2000 and 1500 both fit.
        while (bounds.outWidth / sample > 3840 || bounds.outHeight / sample > 3840) {
            sample *= 2
        }

        var start = source.length()
        var edge = MAX_EDGE_PX
        for (pass in 0 until 6) {
            val bitmap = decodeScaled(source, sample, edge) ?: return source.length()
            val oriented = applyExifOrientation(source, bitmap)
            if (oriented !== bitmap) bitmap.recycle()
            val tmp = File(source.parentFile, source.nameWithoutExtension + "_cmp.jpg")
            // Quality steps through 88, 80, 72, 64, 56, 48, so a pass encodes at most six times;
            // if none fits, the quality-48 output is kept.
            var quality = 88
            var written = Long.MAX_VALUE
            try {
                while (quality >= MIN_QUALITY) {
                    FileOutputStream(tmp).use { out ->
                        oriented.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    }
                    written = tmp.length()
                    if (written <= maxBytes) break
                    quality -= 8
                }
                // The edge runs 1920, 1440, 1080, 810, 720, so from the fourth pass a result no
                // smaller than the current file stops and keeps the file.
                if (written >= start && edge <= 960) {
                    oriented.recycle()
                    tmp.delete()
                    return source.length()
                }
                if (tmp.exists() && tmp.length() > 0) {
                    // If the source cannot be deleted or the temp file cannot be renamed onto it,
                    // copying over it is the fallback.
                    if (!source.delete() || !tmp.renameTo(source)) {
                        tmp.copyTo(source, overwrite = true)
                        tmp.delete()
                    }
                    // The next pass compares against the newly written size.
                    start = source.length()
                }
                oriented.recycle()
            } catch (e: Exception) {
                tmp.delete()
                oriented.recycle()
                return source.length()
            }
            if (source.length() <= maxBytes) break
            edge = (edge * 0.75f).roundToInt().coerceAtLeast(720)
            // After the first pass, decoding is at least at half resolution.
            sample = maxOf(sample, 2)
        }
        return source.length()
    }

    private fun decodeScaled(source: File, inSampleSize: Int, maxEdge: Int): Bitmap? {
        val opts = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize.coerceAtLeast(1)
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val decoded = BitmapFactory.decodeFile(source.absolutePath, opts) ?: return null
        val w = decoded.width
        val h = decoded.height
        val longEdge = maxOf(w, h)
        if (longEdge <= maxEdge) return decoded
        // A 4000x3000 decode with maxEdge 1920 gives ratio 0.48 and a 1920x1440 result.
        val ratio = maxEdge.toFloat() / longEdge
        val nw = (w * ratio).roundToInt().coerceAtLeast(1)
        val nh = (h * ratio).roundToInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(decoded, nw, nh, true)
        if (scaled != decoded) decoded.recycle()
        return scaled
    }

    private fun applyExifOrientation(source: File, bitmap: Bitmap): Bitmap {
        val orientation = try {
            ExifInterface(source.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
        } catch (e: Exception) {
            return bitmap
        }
        // Only pure rotations are applied; mirrored and other orientation values leave the bitmap
        // as decoded.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val m = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    }
}
