package com.braletor.news_firebase.login

import com.google.firebase.auth.FirebaseUser

/**
 * 登录监听
 *
 */
interface FirebaseLoginListener {
    /**
     * 登录成功
     */
    fun success(firebaseUser: FirebaseUser)

    /**
     * 登录失败
     */
    fun failure()
}
