/*
 * Turns connectivity broadcasts into a connected flag for the single listener held in the
 * companion object; a new registration replaces the old one, and broadcasts before any
 * registration are dropped.
 */
package com.welberen.test.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Hears network changes and tells the current screen whether the active network is connected.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This receiver always passes false as the second flag, and a null active network counts
        // as not connected.
        listener?.onNetworkConnectionChanged(manager.activeNetworkInfo?.isConnected == true, false)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean, isServer: Boolean)
    }

    companion object {
        private var listener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener) {
            this.listener = listener
        }
    }
}
