/*
 * Stores the application and feature flags passed to initFirebase and uses them to decide which
 * Firebase parts are available. The analytics, auth and remote-config getters return their object
 * only when both the master Firebase flag and that feature's flag are true, and return null
 * otherwise. initFirebase must run first: until then every flag check is false and getApplication
 * throws. When Firebase is enabled, init requests a messaging registration token and only logs
 * whether the request succeeded.
 */
package com.braletor.news_firebase;

import android.app.Application;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.braletor.news_firebase.analytics.IFirebaseAnalytics;
import com.braletor.news_firebase.login.IFirebaseLogin;
import com.braletor.news_firebase.remoteconfig.IFirebaseRemoteConfig;
import com.telredex.utils.LogUtils;

public class FirebaseHelper implements IFirebaseHelper {

    private Application application;

    private FirebaseParams firebaseParams;

    private static FirebaseHelper instance;

    /**
     * The instance is created lazily on the first call and the same object is returned afterwards;
     * the synchronized method keeps concurrent first calls from creating two.
     */
    public static synchronized FirebaseHelper getInstance() {
        if (instance == null) {
            synchronized (FirebaseHelper.class) {
                if (instance == null) {
                    instance = new FirebaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initFirebase(Application application, FirebaseParams params) {
        this.application = application;
        this.firebaseParams = params;
        // The token request is asynchronous, so initFirebase returns before the listener runs.
        if (isFirebaseEnabled()) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure, the exception is logged and the listener stops there.
                            if (!task.isSuccessful()) {
                                LogUtils.INSTANCE.i("FirebaseHelper",
                                        "Fetching FCM registration token failed " + task.getException());
                                return;
                            }

                            // The registration token itself is not written to the log
                            LogUtils.INSTANCE.i("FirebaseHelper",
                                    "Fetching FCM registration token success.");
                        }
                    });
        }
    }

    @Override
    public Application getApplication() {
        // A null application means initFirebase has not been called yet.
        if (application == null) throw new RuntimeException("Please initialize the Firebase SDK first");
        return this.application;
    }

    @Override
    public IFirebaseAnalytics getFirebaseAnalyticsApi() {
        if (isFirebaseAnalyticsEnabled()) {
            return FirebaseAnalyticsHolder.INSTANCE.getFirebaseAnalytics();
        }
        return null;
    }

    @Override
    public IFirebaseLogin getFirebaseAuthApi() {
        if (isFirebaseAuthEnabled()) {
            return FirebaseLoginImpl.INSTANCE;
        }
        return null;
    }

    @Override
    public IFirebaseRemoteConfig getFirebaseRemoteConfig() {
        if (this.isFirebaseRemoteConfigEnabled()) {
            return FirebaseRemoteConfigManager.INSTANCE;
        }
        return null;
    }

    @Override
    public String getUserType() {
        // Returns null when remote config is disabled, so callers must handle a missing user type.
        if (getFirebaseRemoteConfig() == null) {
            return null;
        } else {
            return getFirebaseRemoteConfig().getUserType();
        }
    }

    @Override
    public boolean isFirebaseEnabled() {
        // Params that were never set count as disabled.
        return this.firebaseParams != null ? this.firebaseParams.getFirebaseEnabled() : false;
    }

    @Override
    public boolean isFirebaseAnalyticsEnabled() {
        // The feature flag alone is not enough; for example, master false with analytics true
        // gives false.
        return this.firebaseParams != null && isFirebaseEnabled() && this.firebaseParams.getFirebaseAnalyticsEnabled();
    }

    @Override
    public boolean isFirebaseAuthEnabled() {
        return this.firebaseParams != null && isFirebaseEnabled() && this.firebaseParams.getFirebaseAuthEnabled();
    }

    @Override
    public boolean isFirebaseRemoteConfigEnabled() {
        return this.firebaseParams != null && isFirebaseEnabled() && this.firebaseParams.getFirebaseRemoteConfigEnabled();
    }

}
