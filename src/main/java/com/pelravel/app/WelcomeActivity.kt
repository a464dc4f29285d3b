/*
 * Sends signed-in users straight to the delivery or main home screen and shows a welcome page to
 * everyone else. The continue button always opens MainActivity.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as PelravelApp
        // Clearing first means a session without keep-signed-in never skips the welcome page,
        // since the check below then sees it as logged out.
        if (!app.session.keepSignedIn && app.session.isLoggedIn) {
            app.session.clearSession()
        }
        if (app.session.isLoggedIn) {
            val homeActivity = if (app.session.isDeliveryUser) {
                DeliveryMainActivity::class.java
            } else {
                MainActivity::class.java
            }
            startActivity(Intent(this, homeActivity))
            // finish keeps Back from returning here, and return skips inflating the layout.
            finish()
            return
        }
        enableEdgeToEdge()
        setContentView(R.layout.activity_welcome)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.welcomeRoot)) { v, insets ->
            val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Edge-to-edge draws under the bars, so the root is padded by their insets.
            v.setPadding(sb.left, sb.top, sb.right, sb.bottom)
            insets
        }
        findViewById<Button>(R.id.btnContinue).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        findViewById<TextView>(R.id.welcomeVersion).text =
            getString(R.string.welcome_version_format, "0.22.3")
    }
}
