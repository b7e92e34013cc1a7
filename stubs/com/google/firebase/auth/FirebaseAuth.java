// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): nobody ever signs in, so
// there is no current user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: no user is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
