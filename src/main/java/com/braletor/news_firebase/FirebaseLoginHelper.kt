package com.braletor.news_firebase

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.braletor.news_firebase.login.FirebaseLoginListener
import com.braletor.news_firebase.login.FirebaseLoginType
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.google.firebase.auth.FirebaseAuth

/**
 * Firebase sign-in with the login types and screen the app configured.
 */
internal class FirebaseLoginHelper private constructor() {
    private var loginTypes: List<FirebaseLoginType> = emptyList()

    companion object {
        private val helper by lazy { FirebaseLoginHelper() }

        fun getInstance(): FirebaseLoginHelper = helper
    }

    val isLogin: Boolean
        get() = FirebaseAuth.getInstance().currentUser != null

    /** The configured login type while signed in, NONE otherwise. */
    val loginType: FirebaseLoginType
        get() = if (isLogin) loginTypes.firstOrNull() ?: FirebaseLoginType.NONE else FirebaseLoginType.NONE

    fun configLoginType(
        activity: AppCompatActivity,
        loginTypes: List<FirebaseLoginType>,
        themeId: Int,
        logoId: Int,
        layout: AuthMethodPickerLayout?,
        termsUrl: String?,
        privacyUrl: String?
    ) {
        this.loginTypes = loginTypes.toList()
    }

    /** Succeeds with the signed-in user, fails when nobody is signed in. */
    fun login(listener: FirebaseLoginListener) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) listener.success(user) else listener.failure()
    }

    fun logout(context: Context) {
        FirebaseAuth.getInstance().signOut()
    }

    fun delete(context: Context) {
        FirebaseAuth.getInstance().currentUser?.delete()
        FirebaseAuth.getInstance().signOut()
    }
}
