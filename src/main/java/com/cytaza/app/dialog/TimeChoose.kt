/*
 * Maps duration labels to millisecond lengths and back, returning null wherever no entry matches.
 */
package com.cytaza.app.dialog

enum class TimeChoose(val displayName: String, val timeMillis: Long) {
    MIN5("5 minutes", 5 * 60 * 1000L),
    MIN10("10 minutes", 10 * 60 * 1000L),
    MIN20("20 minutes", 20 * 60 * 1000L),
    MIN30("30 minutes", 30 * 60 * 1000L),
    MIN60("60 minutes", 60 * 60 * 1000L);

    companion object {
        fun fromDisplayName(displayName: String): TimeChoose? {
            // Exact, case-sensitive label match.
            return values().find { it.displayName == displayName }
        }

        fun fromMillis(millis: Long): TimeChoose? {
            // Exact match only: 600000 gives MIN10, while 550000 gives null.
            return values().find { it.timeMillis == millis }
        }

        /**
         * Default duration: 5 minutes
         */
        fun getDefault(): TimeChoose = MIN5
    }
}
