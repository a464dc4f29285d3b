package com.pelravel.app

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Makes the decor view fit system windows so layouts clear the status and navigation bars.
 */
fun Activity.fitSystemWindows() {
    // True keeps content inside the bars rather than drawing behind them.
    WindowCompat.setDecorFitsSystemWindows(window, true)
}
