/*
 * Helpers for device, app, network and UI facts, mostly stateless reads of Context services. The
 * shared state is a main-thread Handler created on first use by uiThread and uiToast, and a
 * first-run flag that isFirstLoad keeps for the process and backs with the "utils_api"
 * preferences. The first isFirstLoad call in a process writes the flag, so every later call in
 * that process repeats its answer.
 */
package com.telredex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.telredex.utils.google.GoogleId
import com.telredex.utils.google.GoogleIdListener
import com.telredex.utils.ping.GoogleInternetListener
import com.telredex.utils.ping.PingGoogleInternet
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object UtilsApi {
    /**
     * Created on first use and shared by every post from uiThread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Decided once per process, so the whole first run sees the same answer. */
    private var firstLoad: Boolean? = null

    /**
     * Lookup is case-insensitive through isEEACountry: "de" gives true, null gives false.
     */
    private val EEA_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"
    )

    /**
     * Stops Android P from showing its "detected problems with API compatibility" dialog.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun closeAndroidPDialog() {
        // Any failure, such as a missing class or field on another platform version, is caught and
        // only printed, so the call then does nothing.
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            // invoke(null) because currentActivityThread is static.
            val current = activityThread.getDeclaredMethod("currentActivityThread").invoke(null)
            val field = activityThread.getDeclaredField("mHiddenApiWarningShown")
            field.isAccessible = true
            field.setBoolean(current, true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun connectGoogleInternet(listener: GoogleInternetListener) {
        // Each call uses a new pinger.
        PingGoogleInternet().ping(listener)
    }

    fun getGoogleId(context: Context, listener: GoogleIdListener) {
        // Each call uses a new GoogleId for the given context.
        GoogleId(context).getGoogleId(listener)
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        // A null from Settings becomes an empty string.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun getAppVersionName(context: Context): String {
        return packageInfo(context)?.versionName ?: ""
    }

    fun getAppVersionCode(context: Context): Int {
        // longVersionCode holds versionCode in its low 32 bits, so toInt keeps it; missing package
        // info gives 0.
        return packageInfo(context)?.longVersionCode?.toInt() ?: 0
    }

    /**
     * Any failure to read the package gives null, which callers turn into "", 0 or true.
     */
    private fun packageInfo(context: Context) = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }

    fun getCurProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Null when the process list is null or holds no entry for this pid.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDeviceLanguage(context: Context): String = locale(context).language

    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    /** The ISO country code of the device's locale. */
    fun getLocal(context: Context): String = locale(context).country

    /**
     * The first locale of the current configuration.
     */
    private fun locale(context: Context): Locale = context.resources.configuration.locales[0]

    fun isEEACountry(code: String?): Boolean = code != null && EEA_COUNTRIES.contains(code.uppercase())

    /** "WIFI", "MOBILE", another network type name, or "NULL" without a network. */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        // No active network, or one not connected, gives "NULL"; types other than Wi-Fi and mobile
        // give their type name in upper case.
        val info = connectivity(context).activeNetworkInfo
        if (info == null || !info.isConnected) return "NULL"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> "MOBILE"
            else -> info.typeName.uppercase()
        }
    }

    @Suppress("DEPRECATION")
    fun networkAvailable(context: Context): Boolean = connectivity(context).activeNetworkInfo?.isConnected == true

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** True on the calendar day the app was first installed. */
    fun isFirstDay(context: Context): Boolean {
        // Missing package info counts as the first day. Days are compared as yyyyMMdd in the
        // device time zone, so an install at 23:50 checked at 00:10 the next day gives false.
        val installed = packageInfo(context)?.firstInstallTime ?: return true
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        return day.format(Date(installed)) == day.format(Date())
    }

    /** True during the app's first run, from its first call until the process ends. */
    @Synchronized
    fun isFirstLoad(context: Context): Boolean {
        // The cached answer, so later calls skip the preferences.
        firstLoad?.let { return it }
        val preferences = SharePreferencesApi(context, "utils_api")
        // @Synchronized lets only one first call read the flag before it is written, so two
        // threads can't both see a first run.
        val first = !preferences.getBoolean("loaded", false)
        // Written at once, so the next process reads false.
        preferences.putBoolean("loaded", true)
        firstLoad = first
        return first
    }

    /** Copies every key of src into dst. */
    fun mergeJSONObject(src: JSONObject, dst: JSONObject) {
        val keys = src.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Keys already in dst are overwritten by src's values.
            dst.put(key, src.opt(key))
        }
    }

    fun openNativeBrowser(context: Context, url: String?) {
        // A null or empty URL opens nothing.
        if (url.isNullOrEmpty()) return
        // NEW_TASK lets a non-Activity context start the browser.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app to handle the URL, the exception is caught and only printed.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Sizes the placeholder view to the status bar height. */
    fun setFadeStatusBarHeight(context: Context, view: View) {
        // A view without layout params is left unchanged.
        val params = view.layoutParams ?: return
        params.height = AndroidApi.getStatusBarHeight(context.resources)
        // Setting the params again makes the view lay out with the new height.
        view.layoutParams = params
    }

    /** Makes the status bar translucent (true) or opaque (false). */
    @Suppress("DEPRECATION")
    fun setTranslucent(activity: Activity, translucent: Boolean) {
        if (translucent) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun uiThread(runnable: Runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    fun uiToast(context: Context, text: String) {
        // The toast is built and shown on the main thread, whatever thread calls.
        uiThread { Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show() }
    }
}
