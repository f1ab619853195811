// Stand-in for Firebase Realtime Database (see FirebaseDatabase.kt).
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class DatabaseReference internal constructor(private val path: String) {

    /** Hands the value at this path, or null where there is none, to the listener on the main thread. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Handler(Looper.getMainLooper()).post {
            val value = try {
                path.split("/").filter { it.isNotEmpty() }
                    .fold<String, Any?>(JSONObject(FirebaseDatabase.file.readText())) { node, key -> (node as? JSONObject)?.opt(key) }
            } catch (e: Exception) {
                return@post listener.onCancelled(DatabaseError(e.toString()))
            }
            listener.onDataChange(DataSnapshot(value))
        }
        return listener
    }
}
