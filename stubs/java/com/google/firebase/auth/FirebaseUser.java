// Stand-in for Firebase Authentication: FirebaseUser, used by the project as a type only. Nobody
// is ever signed in here, so no instance is made.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
