// Stand-in for OneSignal (push notifications): OneSignal.startInit(context) starts a set-up
// builder, the builder keeps its settings, and its init() does nothing more. Nothing is sent or
// registered.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private OneSignal() {
    }

    /** Starts the set-up. */
    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** How a notification shows while the app is in front. */
    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    /** The set-up builder. */
    public static final class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocusDisplaying;

        Builder(Context context) {
            this.context = context;
        }

        /** Sets how a notification shows while the app is in front. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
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

        /** Ends the set-up; does nothing more. */
        public void init() {
        }
    }
}
