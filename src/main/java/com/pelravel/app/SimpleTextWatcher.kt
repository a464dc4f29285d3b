/*
 * Adapts TextWatcher to one callback that receives the text after each change, or an empty string
 * when the Editable is null.
 */
package com.pelravel.app

import android.text.Editable
import android.text.TextWatcher

internal class SimpleTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
