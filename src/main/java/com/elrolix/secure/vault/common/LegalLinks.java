/*
 * Holds three fixed legal and contact strings in static fields, set once at class load and read
 * through static getters. There are no setters, so the values never change at runtime.
 */
package com.elrolix.secure.vault.common;

public final class LegalLinks {
    public static final LegalLinks INSTANCE = new LegalLinks();
    private static String privacyUrl;
    private static String supportEmail;
    private static String termsUrl;

    private LegalLinks() {
    }

    static {
        termsUrl = "https://legal.example/terms/";
        privacyUrl = "https://legal.example/privacy/";
        supportEmail = "contact@app.example";
    }

    public static String getTermsUrl() {
        return termsUrl;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static String getSupportEmail() {
        return supportEmail;
    }
}
