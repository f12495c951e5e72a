/*
 * Gives log calls fixed entry points; each body is empty, so calls record nothing.
 */
package com.zenrovo.utils

object Logger {

    fun e(message: String) {
    }

    fun d(tag: String, message: String) {
    }

    fun v(tag: String, message: String) {
    }

    fun e(tag: String, message: String) {
    }

    fun e(tag: String, message: String, e: Exception) {
    }

}
