package com.braletor.news_firebase.analytics

import org.json.JSONObject

/**
 * Analytics facade. Event name, payload and properties are all nullable, so each implementation
 * decides what null input means.
 */
interface IFirebaseAnalytics {
    /**
     * 初始化 Firebase Analytics 统计SDK
     */
    fun initFirebaseAnalytics()
    /**
     * 用户事件上报，其中包括用户的操作行为
     */
    fun eventsReported(eventName: String?, jsonObject: JSONObject?)

    /**
     *  设置默认事件参数，这些参数附加到每个事件
     */
    fun setDefaultEventParameters(jsonObject: JSONObject?)

    /**
     * 设置用户属性
     */
    fun setUserProperty(jsonObject: JSONObject?)

    /**
     * 判断 Firebase Analytics 统计是否可用
     */
    fun isFirebaseAnalyticsEnabled(): Boolean
}
