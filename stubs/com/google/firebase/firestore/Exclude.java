// Stand-in for Firebase Firestore's @Exclude (com.google.firebase.firestore.Exclude):
// marks a field, getter or setter whose property is left out of the stored document fields.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
