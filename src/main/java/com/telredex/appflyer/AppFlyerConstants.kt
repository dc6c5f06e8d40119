/*
 * Holds the log tag and the two preference keys AppFlyerCache uses.
 */
package com.telredex.appflyer

interface AppFlyerConstants {
    companion object ConstantsHolder {
        const val TAG = "AppFlyerApi"
        const val INIT_KEY = "af_init"
        const val DATA_KEY = "af_data"
    }
}
