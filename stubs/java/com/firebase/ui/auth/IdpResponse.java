// Stand-in for FirebaseUI Auth: IdpResponse, what a sign-in result says of the provider the user
// signed in with. See AuthUI.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final String providerType;

    private IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    /** The response a result carries; null when it carries none (a canceled sign-in). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra("providerType") ? null : new IdpResponse(data.getStringExtra("providerType"));
    }

    public String getProviderType() {
        return providerType;
    }
}
