/*
 * Immutable event payload holding an album's id, photo and video counts and cover image URL. The
 * constructor rejects a null id or cover URL through Kotlin's parameter null checks, but the
 * counts are not range-checked.
 */
package com.elrolix.secure.vault.common;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumUpdate {
    public final String albumId;
    public final String coverImageUrl;
    public final int photoCount;
    public final int videoCount;

    public AlbumUpdate(String albumId, int photoCount, int videoCount, String coverImageUrl) {
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(coverImageUrl, "coverImageUrl");
        this.albumId = albumId;
        this.photoCount = photoCount;
        this.videoCount = videoCount;
        this.coverImageUrl = coverImageUrl;
    }
}
