/*
 * Single callback that receives a user-info string and an extra string.
 */
package com.iap.provider.interfaces

interface IAPUserInfoListener {

    fun IAPBilled(userInfo: String, extra: String)

}
