// Stand-in for Google's User Messaging Platform (consent): ConsentForm, here only the holder of
// the dismissed-listener interface.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
