package com.welberen.test.ui.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.support.design.widget.CoordinatorLayout
import android.view.View

import com.welberen.test.BaseMyActivity
import com.welberen.test.R
import com.welberen.test.ui.load.SearchActivity
import com.welberen.test.ui.search.Search
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class MainActivity : BaseMyActivity() {

    private lateinit var mDatabase: DatabaseReference

    // Remote flag that decides which screen follows the age question
    private var temp = false

    override fun onCreate(savedInstanceState: Bundle?) {

        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)
        mDatabase = FirebaseDatabase.getInstance().getReference("message")

        mDatabase.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(p0: DataSnapshot) {
                temp = p0.getValue(Boolean::class.java) ?: false
            }

            override fun onCancelled(p0: DatabaseError) {
            }

        })

        Handler().postDelayed({
            runOnUiThread(MyDialog())
        }, 1000)
    }


    private fun go(i: Boolean){

        if(i){
            startActivity(Intent(this, SearchActivity::class.java))
        }else if(!i){
            startActivity(Intent(this, Search::class.java))
        }

        finish()
    }


    inner class MyDialog : Runnable {
        override fun run() {
            AlertDialog.Builder(this@MainActivity)
                .setMessage(resources.getString(R.string.question_of_age))
                .setCancelable(false)
                .setNegativeButton("NO", MyOnClickNo(this))
                .setPositiveButton("YES", MyOnClickYes(this))
                .create()
                .show()
        }
    }

    inner class MyOnClickYes(myDialog: MyDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            go(temp)
        }
    }

    class MyOnClickNo(myDialog: MyDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            System.exit(0)
        }
    }

    override fun changedConnect(isConnected: Boolean) {
    }

    override fun getLayout(): View = findViewById<CoordinatorLayout>(R.id.main_layout)
}
