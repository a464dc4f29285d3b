/*
 * Adapts TextWatcher to one callback that receives the full text after each edit; the other two
 * hooks do nothing.
 */
package com.pelravel.app

import android.text.Editable
import android.text.TextWatcher

internal class ShopTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable is passed on as an empty string.
        onChanged(s?.toString() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
