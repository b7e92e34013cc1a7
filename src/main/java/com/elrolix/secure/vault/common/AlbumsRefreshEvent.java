/*
 * Empty marker event that carries no data; only its type matters.
 */
package com.elrolix.secure.vault.common;

public final class AlbumsRefreshEvent {
}
