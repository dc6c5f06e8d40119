// Stand-in for Firebase Authentication: FirebaseUser. Nobody is ever signed in here, so no
// instance is made.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    /** Deletes the user's account. */
    public abstract void delete();
}
