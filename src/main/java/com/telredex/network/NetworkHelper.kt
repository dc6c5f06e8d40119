package com.telredex.network

/**
 * The network layer's copy of the login state: the user id sent in the request headers.
 */
object NetworkHelper {
    var userId: Long = 0
        private set

    fun isLogin(): Boolean = userId != 0L

    fun updateUserId(userId: Long) {
        this.userId = userId
    }
}
