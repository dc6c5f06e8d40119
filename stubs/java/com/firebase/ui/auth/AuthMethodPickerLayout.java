// Stand-in for the FirebaseUI sign-in library: AuthMethodPickerLayout, an optional custom layout
// for the sign-in method picker, carried by the sign-in intent (see AuthUI).
package com.firebase.ui.auth;

import java.io.Serializable;

public class AuthMethodPickerLayout implements Serializable {
}
