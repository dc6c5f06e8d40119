// Stand-in for the FirebaseUI sign-in library: AuthMethodPickerLayout, used by the project as a
// type only (an optional custom layout for the sign-in method picker).
package com.firebase.ui.auth;

public class AuthMethodPickerLayout {
}
