// Stand-in for FirebaseUI Auth (a sign-in service, not rebuilt here): AuthUI, the sign-in
// screen's providers and settings, sign-out and delete. Plain: its sign-in intent names a screen
// that does not exist here and carries the settings as extras; nothing signs anybody in.
// See README, "Stand-ins".
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    private final Context context;

    private AuthUI(Context context) {
        this.context = context;
    }

    /**
     * Builds a new AuthUI on every call, unlike FirebaseUI, which keeps one instance per
     * FirebaseApp.
     */
    public static AuthUI getInstance() {
        return new AuthUI(FirebaseApp.getInstance().getApplicationContext());
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Completes at once after signing out of FirebaseAuth only, whereas FirebaseUI's signOut also
     * signs out of providers such as Google and Facebook and completes asynchronously.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /**
     * The task succeeds even with nobody signed in and does not wait on user.delete(), whereas
     * FirebaseUI's delete fails when no user is signed in.
     */
    public Task<Void> delete(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.delete();
        }
        return signOut(context);
    }

    /** A sign-in provider, by the id of the provider the user signs in with. */
    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class Builder {
            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static final class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }

        public static final class PhoneBuilder extends Builder {
            public PhoneBuilder() {
                super("phone");
            }
        }

        public static final class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }
        }

        public static final class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super("facebook.com");
            }
        }

        public static final class GitHubBuilder extends Builder {
            public GitHubBuilder() {
                super("github.com");
            }
        }

        public static final class TwitterBuilder extends Builder {
            public TwitterBuilder() {
                super("twitter.com");
            }
        }
    }

    public final class SignInIntentBuilder {
        private final Intent intent = new Intent().setClassName(context.getPackageName(), "com.firebase.ui.auth.SignInScreen");

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig provider : providers) {
                ids.add(provider.getProviderId());
            }
            intent.putStringArrayListExtra("providers", ids);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra("theme", theme);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra("logo", logo);
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            intent.putExtra("tosUrl", tosUrl).putExtra("privacyPolicyUrl", privacyPolicyUrl);
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout) {
            intent.putExtra("authMethodPickerLayout", layout);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
