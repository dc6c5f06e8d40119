/*
 * Wraps Google's User Messaging Platform consent flow behind one shared instance from getInstance,
 * which also probes whether the AdMob MobileAds class can be loaded. Each public method checks
 * that probe first: with AdMob absent it returns a fixed answer or calls its listener at once,
 * otherwise it confirms the UMP class is present and delegates to ConsentInformation or
 * UserMessagingPlatform. showUMPDialog requests a consent info update, then loads and shows the
 * form if required, and reports the outcome to a GoogleUMPListener as a code and message. Settings
 * from setDebugUMP only take effect if set before showUMPDialog.
 */
package com.telredex.positive_sdk.core

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class GoogleUMPManager(val context: Context) {

    companion object {
        @Volatile   //加上該標籤使標記的變數從主存中讀取，需要修改也是修改到主存。
        private var instance: GoogleUMPManager? = null
        /**
         * Shared by all instances and false until getInstance enters its synchronized block, so an
         * instance made with the constructor before that acts as if AdMob were absent.
         */
        private var admobAvailable = false

        /**
         * Runs only after a successful consent info update; UMP shows the form only when one is
         * required, and the listener is notified either way.
         */
        private fun loadAndShowConsentForm(activity: Activity, googleUMPListener: GoogleUMPListener) =
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                notifyConsentResult(googleUMPListener, error)
            }

        private fun notifyConsentResult(googleUMPListener: GoogleUMPListener, error: FormError?) {
            // A null error means nothing failed and is reported as code 0 with an empty message,
            // the same pair showUMPDialog sends when AdMob is absent.
            val code = error?.errorCode ?: 0
            val message = error?.message ?: ""
            googleUMPListener.onUMPComplete(code, message)
        }

        private fun notifyFormResult(googleUMPListener: GoogleUMPListener, formError: FormError) {
            val code = formError.errorCode
            val message = formError.message
            googleUMPListener.onUMPComplete(code, message)
        }

        /**
         * Checks by class name, so the code runs whether or not the AdMob SDK is packaged; only a
         * missing class gives false.
         */
        internal fun checkAdmobClass(): Boolean = try {
            Class.forName("com.google.android.gms.ads.MobileAds")
            true
        } catch (e: ClassNotFoundException) {
            false
        }

        /**
         * 取得單一實體(Singleton)，保證不會有多個實體產生，以免使用多個實體時資料會不一致的問題。
         */
        @JvmStatic
        fun getInstance(context: Context): GoogleUMPManager {
            //雙重檢查機制 (double check)，確保只產生一個實體物件(執行緒安全)。
            //當instance為null，先上鎖，才可進入if內部 (synchronized) 加鎖，速度較慢。
            //若已上鎖(synchronized)，再次檢查instance是否為null，進入此區塊 if-null-check (雙重檢查)，才是真正null狀況。
            //結論：可以確保多執行緒安全，又不會造成每次呼叫getInstance都使用同步化，而降低效能。
            return instance ?: synchronized(this) {
                // Recomputed on each entry to this block, which happens only while instance is
                // still null.
                admobAvailable = checkAdmobClass()
                // The first caller's context is kept; later calls ignore their context argument.
                instance ?: GoogleUMPManager(context).also { instance = it }
            }
        }
    }

    /**
     * These three are read only by showUMPDialog when it builds debug settings and are written
     * together by setDebugUMP.
     */
    internal var isDebug = false
    internal var testDeviceHashedId = ""
    internal var enableEEA = false
    internal var hasAgreed = false

    fun canRequestAds(): Boolean {
        // Without the AdMob class, ads are reported as allowed and UMP is never queried.
        if (!admobAvailable) return true
        // A true answer is cached until reset(); till then this instance does not ask
        // ConsentInformation again.
        if (hasAgreed) return true
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // A false answer is not cached, so each later call queries ConsentInformation again until
        // it turns true.
        hasAgreed = consentInformation.canRequestAds()
        return hasAgreed
    }

    fun isPrivacyOptionsRequired(): Boolean {
        if (!admobAvailable) return false
        // Throws NullPointerException when the UMP class cannot be loaded, even though AdMob was
        // found.
        ensureUmpAvailable()
        return UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun reset(){
        if (!admobAvailable) return
        ensureUmpAvailable()
        UserMessagingPlatform.getConsentInformation(context).reset()
        // Cleared with the stored consent so the next canRequestAds asks UMP again instead of
        // returning the old true.
        hasAgreed = false
    }

    fun setDebugUMP(debug:Boolean,testDeviceHashedId:String,enableEEA:Boolean){
        this.isDebug = debug
        this.testDeviceHashedId = testDeviceHashedId
        this.enableEEA = enableEEA
    }

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        if (!admobAvailable) {
            // The dismissed callback still fires, with a null error, so callers can continue their
            // flow without AdMob.
            onConsentFormDismissedListener.onConsentFormDismissed(null)
            return
        }
        ensureUmpAvailable()
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    fun showUMPDialog(activity: Activity, googleUMPListener: GoogleUMPListener) {
        if (!admobAvailable){
            googleUMPListener.onUMPComplete(0,"")
            return
        }
        ensureUmpAvailable()
        val paramsBuilder = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)

        // Debug settings are attached only in debug mode; the EEA geography is forced only when
        // enableEEA is also true.
        if (isDebug) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId(testDeviceHashedId)
            if(enableEEA){
                debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            }
            paramsBuilder.setConsentDebugSettings(debugSettings.build())
        }

        // we want to ask for consent.
        // Create a ConsentRequestParameters object.
        val params = paramsBuilder.build()


        // Create a ConsentInformation object.
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)

        // Request an update.
        consentInformation.requestConsentInfoUpdate(activity, params,
            { loadAndShowConsentForm(activity, googleUMPListener) },
            { formError -> notifyFormResult(googleUMPListener, formError)}
        )
    }

    /** Throws if the UMP library is not on the classpath. */
    private fun ensureUmpAvailable() {
        // Any exception while loading the class, not only ClassNotFoundException, becomes the
        // NullPointerException below.
        try {
            Class.forName("com.google.android.ump.ConsentInformation")
        } catch (e: Exception) {
            throw NullPointerException(e.message + ", not implementation " + "com.google.android.ump:user-messaging-platform")
        }
    }

    /**
     * Gets one call per showUMPDialog: the update or form error's code and message, or 0 and an
     * empty message when nothing failed.
     */
    interface GoogleUMPListener {
        //以下自定義介面
        fun onUMPComplete(code: Int,message:String)
    }

}
