// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser): a signed-in user; the
// FirebaseAuth stand-in never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
