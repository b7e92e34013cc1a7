package com.elrolix.secure.vault.common;

/**
 * Carries no state; any meaning lies in its type alone.
 */
public final class ContactsRefreshEvent {
}
