/*
 * Signs a user in. The form is prefilled from the stored session. On a tap, the button checks the
 * mobile number, then the password, then the server URL. A coroutine then stores the URL, calls
 * the login API, saves the returned token and profile to the session and closes the screen. When
 * no caller is waiting for a result, this screen opens the delivery or main home itself, based on
 * the profile's user type.
 */
package com.pelravel.app

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitSystemWindows()
        setContentView(R.layout.activity_login)
        val app = application as PelravelApp
        val inputMobile = findViewById<TextInputEditText>(R.id.inputMobile)
        val inputPassword = findViewById<TextInputEditText>(R.id.inputPassword)
        val inputServer = findViewById<TextInputEditText>(R.id.inputServer)
        val keepSignedIn = findViewById<MaterialCheckBox>(R.id.checkKeepSignedIn)
        val errorText = findViewById<TextView>(R.id.loginError)
        val btnLogin = findViewById<MaterialButton>(R.id.btnLogin)

        // Every field is prefilled from the saved session, including the stored password and the
        // keep-signed-in choice.
        inputMobile.setText(app.session.mobile)
        inputPassword.setText(app.session.savedPassword)
        inputServer.setText(app.session.erpBaseUrl)
        keepSignedIn.isChecked = app.session.keepSignedIn

        btnLogin.setOnClickListener {
            val mobile = inputMobile.text?.toString()?.trim().orEmpty()
            val password = inputPassword.text?.toString().orEmpty()
            val server = inputServer.text?.toString()?.trim()?.trimEnd('/').orEmpty()
            // Any earlier error is hidden first. The checks below stop at the first that fails, so
            // only one message shows at a time.
            errorText.visibility = android.view.View.GONE
            when {
                mobile.length != 10 -> showError(errorText, "Enter a valid 10-digit mobile number")
                password.isEmpty() -> showError(errorText, "Enter password")
                !server.startsWith("http://") && !server.startsWith("https://") ->
                    showError(errorText, "Server URL must start with http:// or https://")
                else -> {
                    // Disabling the button stops repeat taps from starting a second login while
                    // this one runs.
                    btnLogin.isEnabled = false
                    btnLogin.text = "Signing in…"
                    lifecycleScope.launch {
                        try {
                            // The URL is stored before the login call, so it stays saved even if
                            // the login then fails.
                            app.session.erpBaseUrl = server
                            val (token, profile) = app.api.login(mobile, password)
                            // The typed password and the checkbox state are stored together with
                            // the token and the profile fields.
                            app.session.saveSession(
                                token,
                                profile.salesmanName,
                                profile.tenantName,
                                profile.mobile,
                                password,
                                keepSignedIn.isChecked,
                                profile.userType,
                            )
                            Toast.makeText(
                                this@LoginActivity,
                                "Welcome, ${profile.salesmanName}",
                                Toast.LENGTH_SHORT,
                            ).show()
                            setResult(RESULT_OK)
                            // A home screen that asked for the result opens the right home itself;
                            // started on its own (after a delivery logout), this screen opens it.
                            if (callingActivity == null) {
                                startActivity(
                                    Intent(
                                        this@LoginActivity,
                                        if (profile.userType == "delivery") {
                                            DeliveryMainActivity::class.java
                                        } else {
                                            MainActivity::class.java
                                        },
                                    ),
                                )
                            }
                            finish()
                        } catch (e: Exception) {
                            showError(errorText, e.message ?: "Login failed")
                        } finally {
                            // This also runs after a successful login, when the activity is
                            // already finishing.
                            btnLogin.isEnabled = true
                            btnLogin.text = getString(R.string.login_cta)
                        }
                    }
                }
            }
        }
    }

    fun showError(view: TextView, message: String) {
        view.text = message
        view.visibility = android.view.View.VISIBLE
    }
}
