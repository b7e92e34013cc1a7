/*
 * Names the Intent extras that screens pass to each other, each returned as a fixed string by a
 * static method so the sender and the reader use one spelling. The private constructor leaves the
 * class with no instances.
 */
package com.elrolix.secure.vault.common;

/**
 * The names of the extras the screens hand each other.
 */
public final class IntentKeys {
    private IntentKeys() {
    }

    public static String getUrlKey() {
        return "url";
    }

    public static String albumIdKey() {
        return "album_id";
    }

    public static String albumNameKey() {
        return "album_name";
    }

    public static String mediaItemKey() {
        return "media_item";
    }

    public static String contactKey() {
        return "contact";
    }

    public static String noteKey() {
        return "note";
    }

    public static String passwordKey() {
        return "password";
    }

    /**
     * The method is editKey but the string it returns is "edit_mode", so a search for the extra by
     * its text must use that string.
     */
    public static String editKey() {
        return "edit_mode";
    }

    public static String registerKey() {
        return "register";
    }

    /**
     * StartActivity puts this extra as true when a passcode is already stored and it opens the
     * passcode screen.
     */
    public static String singleValidationKey() {
        return "single_validation";
    }
}
