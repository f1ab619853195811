/*
 * Shows an age question one second after launch and sends the user to one of two screens depending
 * on a boolean read from the Firebase node "message". The database listener and the dialog run
 * independently and share only the openSite field. The YES handler reads that field at click time,
 * so whichever value last arrived decides the route. If no value has arrived yet, the default of
 * false applies. Answering NO ends the whole process.
 */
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
    private var openSite = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // Lifts every StrictMode thread restriction for the main thread, so disk or network work
        // on it is not flagged.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        // The layout is set before super.onCreate, so views such as main_layout already exist when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)
        mDatabase = FirebaseDatabase.getInstance().getReference("message")

        // The listener stays registered and fires again on every change of the node, so openSite
        // follows the remote value for as long as this activity exists.
        mDatabase.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node or a null value gives false. That sends the user to Search.
                openSite = dataSnapshot.getValue(Boolean::class.java) ?: false
            }

            // Errors are ignored, so openSite keeps its last value, which is false if none ever
            // arrived.
            override fun onCancelled(databaseError: DatabaseError) {
            }

        })

        // Handler() binds to the main looper here, so after the 1000 ms delay the runnable is
        // already on the UI thread.
        Handler().postDelayed({
            runOnUiThread(MyDialog())
        }, 1000)
    }


    /**
     * Takes the flag as a parameter, which shadows the field. finish() removes this screen from
     * the back stack, so Back from either target does not reopen the age question.
     */
    private fun go(openSite: Boolean){

        if(openSite){
            startActivity(Intent(this, SearchActivity::class.java))
        }else{
            startActivity(Intent(this, Search::class.java))
        }

        finish()
    }


    inner class MyDialog : Runnable {
        override fun run() {
            AlertDialog.Builder(this@MainActivity)
                .setMessage(resources.getString(R.string.question_of_age))
                .setCancelable(false)
                .setNegativeButton("NO", MyOnClickNo())
                .setPositiveButton("YES", MyOnClickYes())
                .create()
                .show()
        }
    }

    inner class MyOnClickYes : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            go(openSite)
        }
    }

    class MyOnClickNo : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Terminates the process rather than only closing the activity.
            System.exit(0)
        }
    }

    override fun changedConnect(isConnected: Boolean) {
    }

    override fun getLayout(): View = findViewById<CoordinatorLayout>(R.id.main_layout)
}
