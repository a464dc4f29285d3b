/*
 * Passes the edited text to a callback after each change, turning a null Editable into an empty
 * string; the other two hooks do nothing.
 */
package com.pelravel.app

import android.text.Editable
import android.text.TextWatcher

internal class CatalogTextWatcher(
    private val onChanged: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onChanged(s?.toString().orEmpty())
    }
}
