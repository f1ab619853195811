/*
 * Sign-up screen with a birthday shown as "year/month/day" text, edited through a date picker,
 * plus city, username and password fields. The registration button runs isAllOk, which stops at
 * the first failing check. Only when every check passes does it open SearchActivity and finish
 * this screen.
 */
package com.welberen.test.ui.singUp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welberen.test.BaseMyActivity
import com.welberen.test.R
import com.welberen.test.ui.load.SearchActivity
import com.welberen.test.utils.RegexTool

import java.util.Calendar

class SingUpActivity : BaseMyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.sign_up)
        super.onCreate(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.btRegistration).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isAllOk()) {
                    startActivity(Intent(this@SingUpActivity, SearchActivity::class.java))
                    finish()
                }
            }
        })

        findViewById<LinearLayout>(R.id.tvBirthday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The picker opens on the date parsed from the birthday text. The text needs three
                // integer parts separated by "/", or the split index or toInt throws.
                DatePickerDialog(this@SingUpActivity, DateFill(),
                    findViewById<TextView>(R.id.birthday).text.split("/")[0].toInt(),
                    findViewById<TextView>(R.id.birthday).text.split("/")[1].toInt(),
                    findViewById<TextView>(R.id.birthday).text.split("/")[2].toInt()
                ).show()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    inner class DateFill : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // The month is stored as DatePicker's zero-based value (January is 0), and both the
            // picker and Calendar.set read it back the same way. For example, the 15th of March in
            // year Y is stored as "Y/2/15".
            findViewById<TextView>(R.id.birthday).text = "$year/$month/$dayOfMonth"
        }
    }

    private fun isAllOk(): Boolean {
        val birthday = Calendar.getInstance()
        val latestBirthday = Calendar.getInstance()
        // Only the date is set. The time of day stays at the current time, as in latestBirthday, so
        // the comparison depends on the date alone.
        birthday.set(
            findViewById<TextView>(R.id.birthday).text.split("/")[0].toInt(),
            findViewById<TextView>(R.id.birthday).text.split("/")[1].toInt(),
            findViewById<TextView>(R.id.birthday).text.split("/")[2].toInt()
        )
        // The cutoff is today moved back 18 years. A birthday exactly 18 years ago passes, and one
        // a day later is rejected.
        latestBirthday.add(Calendar.YEAR, -18)
        if (birthday.compareTo(latestBirthday) > 0) {
            // The dialog's "Ok" button only dismisses it, and returning false keeps the user on
            // this screen.
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.lower_birthday_message))
                .setNegativeButton("Ok", null)
                .create().show()
            return false
        }

        // City and username both require 4 to 64 letters or spaces. The same "Is empty" error
        // appears for any mismatch, not only for empty input.
        if (!RegexTool.checkName(findViewById<EditText>(R.id.etCity).text.toString())) {
            findViewById<EditText>(R.id.etCity).error = "Is empty"
            return false
        }
        if (!RegexTool.checkName(findViewById<EditText>(R.id.etUsername).text.toString())) {
            findViewById<EditText>(R.id.etUsername).error = "Is empty"
            return false
        }
        // The password only has to be non-empty; no pattern is checked.
        if (findViewById<EditText>(R.id.etPassword).text.isEmpty()) {
            findViewById<EditText>(R.id.etPassword).error = "Is empty"
            return false
        }

        return true
    }

    /**
     * Supplies the main_layout root view to the base activity.
     */
    override fun getLayout(): View {
        return findViewById<RelativeLayout>(R.id.main_layout)
    }

    /**
     * Connectivity changes cause no action on this screen.
     */
    override fun changedConnect(isConnected: Boolean) {}
}
