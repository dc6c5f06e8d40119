package com.braletor.news_firebase

import android.app.Application
import com.braletor.news_firebase.analytics.IFirebaseAnalytics
import com.braletor.news_firebase.login.IFirebaseLogin
import com.braletor.news_firebase.remoteconfig.IFirebaseRemoteConfig

/**
 * Firebase配置帮助类
 *
 */
interface IFirebaseHelper {

    /**
     * 获取Application
     */
    val application: Application

    /**
     * 初始化Firebase模块
     */
    fun initFirebase(
        application: Application,
        firebaseParams: FirebaseParams
    )

    /**
     * 获取用户类型
     */
    fun getUserType(): String?

    /**
     * Firebase是否可用
     */
    fun isFirebaseEnabled(): Boolean

    /**
     * Firebase Analytics是否可用
     */
    fun isFirebaseAnalyticsEnabled(): Boolean

    /**
     * Firebase Auth是否可用
     */
    fun isFirebaseAuthEnabled(): Boolean

    /**
     * Firebase Remote Config是否可用
     */
    fun isFirebaseRemoteConfigEnabled(): Boolean

    /**
     * 获取Firebase分析API
     */
    val firebaseAnalyticsApi: IFirebaseAnalytics?

    /**
     * 获取Firebase登录API
     */
    fun getFirebaseAuthApi(): IFirebaseLogin

    /**
     * 获取Firebase远程配置API
     */
    fun getFirebaseRemoteConfig(): IFirebaseRemoteConfig

}
