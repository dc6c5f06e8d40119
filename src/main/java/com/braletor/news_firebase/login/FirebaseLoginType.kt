package com.braletor.news_firebase.login

/**
 * 登录方式
 *
 */
enum class FirebaseLoginType {
    // 无
    NONE,
    // 邮箱登录（创建账号）
    EMAIL,
    // 手机号
    PHONE,
    // Google 的登录方式
    GOOGLE,
    // Facebook 的登录方式
    FACEBOOK,
    // Github 的登录方式
    GITHUB,
    // Twitter 的登录方式
    TWITTER,
}
