/*
 * Turns TextWatcher into one callback: only afterTextChanged reports, passing the whole current
 * text, and a null Editable becomes an empty string.
 */
package com.pelravel.app

import android.text.Editable
import android.text.TextWatcher

internal class GallerySearchWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
