// Stand-in for Firebase Realtime Database, which no registry here serves: the database's content
// is read from a local JSON file, named by the system property firebase.database.file
// (default stubs/database.json).
package com.google.firebase.database

import java.io.File

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseDatabase()

        internal val file get() = File(System.getProperty("firebase.database.file", "stubs/database.json"))
    }
}
