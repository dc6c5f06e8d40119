/*
 * Declares the login API offered to callers: choosing which sign-in providers the picker screen
 * offers and how it looks, starting login with a listener that gets the signed-in user or a
 * failure, logging out, checking login state and deletion.
 */
package com.braletor.news_firebase.login

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.firebase.ui.auth.AuthMethodPickerLayout

/**
 * FirebaseLogin SDK 对外暴露的API
 *
 */
interface IFirebaseLogin {
    /**
     *  获取登录类型
     */
    fun getLoginType(): FirebaseLoginType

    /**
     * 配置第三方登录界面
     *
     * @param themeId ：样式
     * @param logoId ：logo
     * @param termsUrl ： 条款
     * @param privacyUrl ：隐私条款
     * @param layout ：自定义布局
     */
    fun configLoginType(
        activity: AppCompatActivity ,
        loginTypes: MutableList<FirebaseLoginType>,
        themeId: Int = 0,
        logoId: Int = 0,
        termsUrl: String? = null,
        privacyUrl: String? = null,
        layout: AuthMethodPickerLayout? = null
    )

    /**
     * Each shorter overload takes a fixed subset of the full version's parameters, which gives
     * Java callers these combinations without Kotlin default arguments. From Kotlin, a call that
     * fits both this overload and the default-argument one resolves here, because overload
     * resolution prefers the candidate that needs no defaults.
     */
    fun configLoginType(
        activity: AppCompatActivity ,
        loginTypes: MutableList<FirebaseLoginType>,
        themeId: Int,
        logoId: Int,
    )

    fun configLoginType(
        activity: AppCompatActivity ,
        loginTypes: MutableList<FirebaseLoginType>,
        termsUrl: String,
        privacyUrl: String,
    )

    fun configLoginType(
        activity: AppCompatActivity ,
        loginTypes: MutableList<FirebaseLoginType>,
        layout: AuthMethodPickerLayout,
    )
    
    fun configLoginType(activity: AppCompatActivity, loginTypes: MutableList<FirebaseLoginType>)

    /**
     * 登录
     */
    fun login(listener: FirebaseLoginListener)

    /**
     * 登出
     */
    fun logout(context: Context)

    /**
     * 登录状态
     */
    fun isLogin():Boolean

    /**
     * 删除
     */
    fun delete(context: Context)
}
