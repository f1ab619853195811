/*
 * Validates a login form and opens SearchActivity when it passes. isAllOk checks the login text
 * with RegexTool.checkName and the password only for emptiness, in that order. It stops at the
 * first failing field and marks that field with an error. No credential is compared against
 * anything here.
 */
package com.welberen.test.ui.singIn

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout

import com.welberen.test.BaseMyActivity
import com.welberen.test.R
import com.welberen.test.ui.load.SearchActivity
import com.welberen.test.utils.RegexTool

class SingInActivity : BaseMyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.sign_in)
        super.onCreate(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btLogin).setOnClickListener {
            if (isAllOk()) {
                startActivity(Intent(this, SearchActivity::class.java))
                // Removes sign-in from the back stack, so Back from SearchActivity returns to the
                // screen below it.
                finish()
            }
        }
    }

    private fun isAllOk(): Boolean {
        if (!RegexTool.checkName(findViewById<EditText>(R.id.etLogin).text.toString())) {
            findViewById<EditText>(R.id.etLogin).error = "Is empty"
            return false
        }

        // Any non-empty password is accepted.
        if (findViewById<EditText>(R.id.etPassword).text.isEmpty()) {
            findViewById<EditText>(R.id.etPassword).error = "Is empty"
            return false
        }

        return true

    }

    override fun changedConnect(isConnected: Boolean) {
    }

    override fun getLayout(): View = findViewById<RelativeLayout>(R.id.main_layout)
}
