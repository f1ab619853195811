/*
 * Groups constant preference key strings, reachable without an instance through the companion
 * object.
 */
package com.online.payday.loan.app.data.pref

class PrefKey {
    companion object{
        const val IS_ALREADY_RECEIVED_AN_ANSWER = "is_already"
        const val FRAGMENT = "fragment"
        const val IS_LOAD_NOW = "is_load_now"
        const val DATA = "data"
    }
}
