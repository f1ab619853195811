package com.welberen.test

import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.design.widget.Snackbar.SnackbarLayout
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.welberen.test.receiver.ConnectivityReceiver

abstract class BaseMyActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    private lateinit var snackbar: Snackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must call setContentView before super.onCreate, because the snackbar is built
        // here from layout.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        snackbar = Snackbar.make(getLayout(), "No connection", BaseTransientBottomBar.LENGTH_INDEFINITE)
        val view = snackbar.view as SnackbarLayout
        val textView = view.findViewById<TextView>(R.id.snackbar_text)
        textView.gravity = Gravity.CENTER
    }

    /**
     * Server errors only change the bar. changedConnect hears only about network changes.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, isServer: Boolean) {
        if (!isServer)
            changedConnect(isConnected)

        val view = snackbar.view
        if (!isConnected) {
            // Negative ints are opaque ARGB colours: -0xaaaaab is 0xFF555555 and -0xff59fa is
            // 0xFF00A606.
            view.setBackgroundColor(-0xaaaaab)
            if (isServer)
                snackbar.setText("Server Error")
            else snackbar.setText("No connection")
            snackbar.show()
        } else {
            view.setBackgroundColor(-0xff59fa)
            // Handler() binds to this thread's looper. The restored message is dismissed after
            // 2000 ms.
            val handler = Handler()
            snackbar.setText("Connect restore")
            handler.postDelayed({ snackbar.dismiss() }, 2000)
        }
    }

    abstract fun getLayout(): View

    abstract fun changedConnect(isConnected: Boolean)

    fun showView(viev: View, isShow: Boolean) {
        if (isShow)
            viev.visibility = View.VISIBLE
        else viev.visibility = View.GONE
    }

}
