package com.telredex.utils.google

interface GoogleIdListener {
    /**
     * The Google advertising id, or "" when none can be had.
     */
    fun result(googleId: String)
}
