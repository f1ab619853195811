/*
 * Base activity that reports network state in an indefinite snackbar anchored to the view that
 * subclasses return from getLayout. In onCreate it registers itself through
 * ConnectivityReceiver.setConnectivityReceiverListener. Device connectivity changes reach
 * subclasses through changedConnect, while server failures only update the snackbar.
 */
package com.welberen.test

import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.welberen.test.receiver.ConnectivityReceiver

abstract class BaseMyActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    private lateinit var snackbar: Snackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        // getLayout is called here, so subclasses must call setContentView before super.onCreate,
        // as SearchActivity does.
        snackbar = Snackbar.make(getLayout(), "No connection", BaseTransientBottomBar.LENGTH_INDEFINITE)
        snackbar.view.findViewById<TextView>(R.id.snackbar_text).gravity = Gravity.CENTER
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, isServer: Boolean) {
        // When isServer is true, changedConnect is skipped and only the snackbar changes, showing
        // "Server Error" if disconnected.
        if (!isServer)
            changedConnect(isConnected)

        val view = snackbar.view
        if (!isConnected) {
            view.setBackgroundColor(-0xaaaaab)
            if (isServer)
                snackbar.setText("Server Error")
            else snackbar.setText("No connection")
            snackbar.show()
        } else {
            view.setBackgroundColor(-0xff59fa)
            snackbar.setText("Connect restore")
            // On reconnect, show is not called again. The snackbar changes text and colour only if
            // it is already visible, and a Handler on the calling thread's looper dismisses it
            // 2000 ms later.
            Handler().postDelayed({ snackbar.dismiss() }, 2000)
        }
    }

    abstract fun getLayout(): View

    abstract fun changedConnect(isConnected: Boolean)

    /**
     * Passing false uses GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    fun showView(view: View, isShow: Boolean) {
        if (isShow)
            view.visibility = View.VISIBLE
        else view.visibility = View.GONE
    }

}
