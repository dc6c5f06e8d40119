// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): plain, it signs
// nobody in, so there is never a current user. See README, "Stand-ins".
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
