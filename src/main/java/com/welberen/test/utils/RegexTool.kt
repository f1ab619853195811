/*
 * Checks that an entire string is 4 to 64 ASCII letters or whitespace characters.
 */
package com.welberen.test.utils

import java.util.regex.Pattern

class RegexTool {
    companion object {
        private const val NAME = "[a-zA-Z\\s]{4,64}"

        fun checkName(name: String): Boolean {
            return Pattern.matches(NAME, name)
        }
    }
}
