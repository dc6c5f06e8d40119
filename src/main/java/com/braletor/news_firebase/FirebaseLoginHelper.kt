/*
 * Builds a FirebaseUI sign-in intent and a result launcher from the app's login types. login then
 * either answers at once from the current Firebase user or launches that screen and answers the
 * stored listener when its result arrives. configLoginType must run first, or login reports
 * failure without showing anything. The provider of a successful sign-in is mapped back to its
 * FirebaseLoginType and reported as loginType while a user stays signed in.
 */
package com.braletor.news_firebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.braletor.news_firebase.login.FirebaseLoginListener
import com.braletor.news_firebase.login.FirebaseLoginType
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.FirebaseAuth

/**
 * Firebase sign-in through FirebaseUI's sign-in screen, with the login types and screen the app
 * configured.
 */
internal class FirebaseLoginHelper private constructor() {
    /** The configured login types by the id of their provider. */
    private var loginTypes: Map<String, FirebaseLoginType> = emptyMap()
    /**
     * Built by configLoginType and launched by login.
     */
    private var signInIntent: Intent? = null
    /**
     * Null until configLoginType runs.
     */
    private var signInLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The listener of the sign-in in progress, cleared when its result arrives; a second login
     * before then replaces it, and the earlier listener gets no answer.
     */
    private var loginListener: FirebaseLoginListener? = null
    /**
     * Set only by a successful sign-in result, so a user already signed in when the process starts
     * reads as NONE.
     */
    private var signedInType = FirebaseLoginType.NONE

    companion object {
        /**
         * Created on first use; lazy synchronises the creation, so all callers share one helper.
         */
        private val helper by lazy { FirebaseLoginHelper() }

        fun getInstance(): FirebaseLoginHelper = helper
    }

    val isLogin: Boolean
        get() = FirebaseAuth.getInstance().currentUser != null

    /** The type of the provider the user signed in with while signed in, NONE otherwise. */
    val loginType: FirebaseLoginType
        get() = if (isLogin) signedInType else FirebaseLoginType.NONE

    /** Prepares the sign-in screen: its providers, theme and logo (when not 0), URLs and layout. */
    fun configLoginType(
        activity: AppCompatActivity,
        loginTypes: List<FirebaseLoginType>,
        themeId: Int,
        logoId: Int,
        layout: AuthMethodPickerLayout?,
        termsUrl: String?,
        privacyUrl: String?
    ) {
        // NONE has no provider and is dropped; each remaining type keeps its config so the
        // provider id of a result can be mapped back to it.
        val providers = loginTypes.mapNotNull { type -> idpConfig(type)?.let { it to type } }
        this.loginTypes = providers.associate { (config, type) -> config.providerId to type }
        val builder = AuthUI.getInstance().createSignInIntentBuilder()
            .setAvailableProviders(providers.map { it.first })
        // 0 keeps FirebaseUI's default theme, and the same holds for the logo below.
        if (themeId != 0) builder.setTheme(themeId)
        if (logoId != 0) builder.setLogo(logoId)
        // The terms and privacy URLs are set only as a pair; one alone is ignored.
        if (termsUrl != null && privacyUrl != null) builder.setTosAndPrivacyPolicyUrls(termsUrl, privacyUrl)
        layout?.let { builder.setAuthMethodPickerLayout(it) }
        signInIntent = builder.build()
        // Registered without a lifecycle owner, keyed by this class's name, and every result goes
        // to onSignInResult.
        signInLauncher = activity.activityResultRegistry.register(
            javaClass.name, FirebaseAuthUIActivityResultContract()
        ) { onSignInResult(it) }
    }

    /**
     * Maps each login type to its FirebaseUI provider config.
     */
    private fun idpConfig(type: FirebaseLoginType): AuthUI.IdpConfig? = when (type) {
        FirebaseLoginType.EMAIL -> AuthUI.IdpConfig.EmailBuilder().build()
        FirebaseLoginType.PHONE -> AuthUI.IdpConfig.PhoneBuilder().build()
        FirebaseLoginType.GOOGLE -> AuthUI.IdpConfig.GoogleBuilder().build()
        FirebaseLoginType.FACEBOOK -> AuthUI.IdpConfig.FacebookBuilder().build()
        FirebaseLoginType.GITHUB -> AuthUI.IdpConfig.GitHubBuilder().build()
        FirebaseLoginType.TWITTER -> AuthUI.IdpConfig.TwitterBuilder().build()
        FirebaseLoginType.NONE -> null
    }

    /** Succeeds with the signed-in user; else signs in through the configured screen and answers from its result. */
    fun login(listener: FirebaseLoginListener) {
        val user = FirebaseAuth.getInstance().currentUser
        val launcher = signInLauncher
        // An existing user wins before any configuration check, so a signed-in user succeeds even
        // if configLoginType never ran.
        when {
            user != null -> listener.success(user)
            launcher == null -> listener.failure()
            else -> {
                loginListener = listener
                launcher.launch(signInIntent)
            }
        }
    }

    private fun onSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        // A result with no pending listener is ignored.
        val listener = loginListener ?: return
        loginListener = null
        val user = FirebaseAuth.getInstance().currentUser
        // Success needs both an OK result and a current Firebase user; a cancelled screen gives
        // failure.
        if (result.resultCode == Activity.RESULT_OK && user != null) {
            // An unknown or missing provider type in the response records NONE.
            signedInType = loginTypes[result.idpResponse?.providerType] ?: FirebaseLoginType.NONE
            listener.success(user)
        } else {
            listener.failure()
        }
    }

    fun logout(context: Context) {
        // The returned task is not observed; loginType reads NONE once currentUser becomes null.
        AuthUI.getInstance().signOut(context)
    }

    fun delete(context: Context) {
        AuthUI.getInstance().delete(context)
    }
}
