// Stand-in for OneSignal (push notifications), under the shrunk name `ba` the app uses:
// ba.b(context) starts a set-up builder, the builder keeps its settings, and its b() (the
// set-up's init) does nothing more. Nothing is sent or registered.
package com.onesignal;

import android.content.Context;

public final class ba {
    private ba() {
    }

    /** Starts the set-up (the library's startInit). */
    public static Builder b(Context context) {
        return new Builder(context);
    }

    /** How a notification shows while the app is in front (the library's in-focus option). */
    public enum m {
        a, // none
        b, // in-app alert
        c  // notification
    }

    /** The set-up builder; its name is not used by the app. */
    public static final class Builder {
        private final Context context;
        private m inFocusDisplaying;

        Builder(Context context) {
            this.context = context;
        }

        /** Sets how a notification shows while the app is in front. */
        public Builder a(m option) {
            this.inFocusDisplaying = option;
            return this;
        }

        /**
         * A setting whose argument the shrunk build fixed (so its meaning is not known here);
         * the builder takes it as made.
         */
        public Builder a() {
            return this;
        }

        /** Ends the set-up (the library's init); does nothing more. */
        public void b() {
        }
    }
}
