// Stand-in for FirebaseUI Auth: the result contract of its sign-in screen, which starts the
// sign-in intent and reads the screen's result. See AuthUI.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    @Override
    public Intent createIntent(Context context, Intent signInIntent) {
        return signInIntent;
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent data) {
        return new FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(data));
    }
}
