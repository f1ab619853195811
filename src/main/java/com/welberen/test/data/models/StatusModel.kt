/*
 * Immutable data holder for a single is_go_next flag.
 */
package com.welberen.test.data.models

data class StatusModel(val is_go_next: Boolean)
