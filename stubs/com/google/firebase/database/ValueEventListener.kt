// Stand-in for Firebase Realtime Database (see FirebaseDatabase.kt).
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(private val value: Any?) {
    /**
     * This stub only casts the value unchecked, unlike Firebase, which converts stored data into
     * the requested class, such as a plain object.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = value as T?
}

class DatabaseError internal constructor(val message: String)
