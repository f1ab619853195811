/*
 * Lets the user pick a birthday, enter sign-up or sign-in, or continue to SearchActivity only if
 * that birthday is more than 18 years back. The birthday TextView is the single store of the date,
 * as "year/month/day" with a zero-based month. The date picker both reads that text and writes it
 * back, and isAllOk parses it again. Back is disabled, so this screen is left only through its
 * buttons.
 */
package com.welberen.test.ui.search

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welberen.test.BaseMyActivity
import com.welberen.test.R
import com.welberen.test.ui.load.SearchActivity
import com.welberen.test.ui.singIn.SingInActivity
import com.welberen.test.ui.singUp.SingUpActivity

import java.util.Calendar

class Search : BaseMyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.search)
        super.onCreate(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        // The sign-up and sign-in screens are started without finish(), so returning from them
        // lands back here.
        findViewById<Button>(R.id.btSignUp).setOnClickListener {
            startActivity(Intent(this, SingUpActivity::class.java))
        }

        findViewById<TextView>(R.id.btSignIn).setOnClickListener {
            startActivity(Intent(this, SingInActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tvBirthday).setOnClickListener {
            // The text must hold three slash-separated integers. Otherwise parseInt or the index
            // throws when the picker opens. The middle field is passed unchanged as the picker's
            // zero-based month.
            DatePickerDialog(
                this,
                DateFill(),
                Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[0]),
                Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[1]),
                Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[2])
            ).show()
        }

        findViewById<Button>(R.id.btSearch).setOnClickListener {
            if (isAllOk())
                startActivity(Intent(this, SearchActivity::class.java))
        }
    }

    override fun onBackPressed() {

    }

    @SuppressLint("SetTextI18n")
    inner class DateFill : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            // The month arrives zero-based and is stored as is. For example, choosing the third
            // month writes 2 in the middle field. This keeps the round trip to the picker and to
            // Calendar.set consistent.
            findViewById<TextView>(R.id.birthday).text = "$year/$month/$dayOfMonth"

        }
    }

    private fun isAllOk(): Boolean {
        // Both calendars start from the current moment. The time of day survives the set and add
        // calls, so only the date parts differ.
        val date = Calendar.getInstance()
        val minDate = Calendar.getInstance()

        val year = Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[0])
        val month = Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[1])
        val day = Integer.parseInt(findViewById<TextView>(R.id.birthday).text.split("/")[2])

        date.set(year, month, day)
        // minDate becomes exactly 18 years before now. For example, a birthday 18 years and one
        // day ago lies before it and passes, while one 17 years ago does not.
        minDate.add(Calendar.YEAR, -18)


        // Only birthdays more than 18 years back pass
        val isAdult = date.compareTo(minDate) < 0

        // On failure the user sees a message and stays on this screen. The caller then starts
        // nothing.
        if (!isAdult) {
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.lower_birthday_message))
                .setNegativeButton("Ok", null)
                .create()
                .show()

        }

        return isAdult

    }

    override fun changedConnect(isConnected: Boolean) {
    }

    override fun getLayout(): View = findViewById<RelativeLayout>(R.id.main_layout)
}
