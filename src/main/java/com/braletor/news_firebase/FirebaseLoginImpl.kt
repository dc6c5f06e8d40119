/*
 * Exposes Firebase sign-in as a stateless singleton that implements IFirebaseLogin by handing
 * every call to FirebaseLoginHelper.getInstance(). The four shorter configLoginType overloads fill
 * in defaults and all lead into the seven-argument one. That overload is the only one that reaches
 * the helper for configuration. Login state, login type, login, logout and delete are each read
 * from or invoked on the helper at call time, so the object keeps nothing between calls.
 */
package com.braletor.news_firebase

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.braletor.news_firebase.login.FirebaseLoginListener
import com.braletor.news_firebase.login.FirebaseLoginType
import com.braletor.news_firebase.login.IFirebaseLogin

/**
 * Firebase登录实现类
 *
 */
internal object FirebaseLoginImpl : IFirebaseLogin {

    /**
     * Passes 0 for both theme and logo ids, and null for both URLs and the picker layout.
     */
    override fun configLoginType(
        activity: AppCompatActivity,
        loginTypeConfigs: MutableList<FirebaseLoginType>
    ) {
        configLoginType(activity, loginTypeConfigs, 0, 0, null, null, null)
    }

    override fun configLoginType(
        activity: AppCompatActivity,
        loginTypeConfigs: MutableList<FirebaseLoginType>,
        themeId: Int,
        logoId: Int
    ) {
        configLoginType(
            activity,
            loginTypeConfigs,
            themeId,
            logoId,
            null,
            null,
            null
        )
    }

    /**
     * Only the two URLs are set. Theme and logo ids become 0, and the picker layout becomes null.
     */
    override fun configLoginType(
        activity: AppCompatActivity,
        loginTypeConfigs: MutableList<FirebaseLoginType>,
        termUrl: String,
        privacyUrl: String
    ) {
        configLoginType(
            activity,
            loginTypeConfigs,
            0,
            0,
            termUrl,
            privacyUrl,
            null
        )
    }

    /**
     * Only a custom picker layout is set. Theme and logo ids become 0, and both URLs become null.
     */
    override fun configLoginType(
        activity: AppCompatActivity,
        loginTypeConfigs: MutableList<FirebaseLoginType>,
        authMethodPickerLayout: AuthMethodPickerLayout
    ) {
        configLoginType(activity, loginTypeConfigs, 0, 0, null, null, authMethodPickerLayout)
    }

    /**
     * Every overload ends here. The helper takes the picker layout before the two URLs, so the
     * argument order changes on the way through. Swapping the two String? values would still
     * compile.
     */
    override fun configLoginType(
        activity: AppCompatActivity,
        loginTypeConfigs: MutableList<FirebaseLoginType>,
        themeId: Int,
        logoId: Int,
        termsOfServiceUrl: String?,
        privacyPolicyUrl: String?,
        authMethodPickerLayout: AuthMethodPickerLayout?
    ) {
        FirebaseLoginHelper.getInstance().configLoginType(
            activity,
            loginTypeConfigs,
            themeId,
            logoId,
            authMethodPickerLayout,
            termsOfServiceUrl,
            privacyPolicyUrl
        )
    }

    /**
     * Read from the helper on each call rather than cached, so it always reflects the helper's
     * current value.
     */
    override fun isLogin(): Boolean = FirebaseLoginHelper.getInstance().isLogin

    override fun getLoginType(): FirebaseLoginType = FirebaseLoginHelper.getInstance().loginType

    override fun login(loginListener: FirebaseLoginListener) {
        FirebaseLoginHelper.getInstance().login(loginListener)
    }

    /**
     * The context is passed through unchanged.
     */
    override fun logout(context: Context) {
        FirebaseLoginHelper.getInstance().logout(context)
    }

    override fun delete(context: Context) {
        FirebaseLoginHelper.getInstance().delete(context)
    }

}
