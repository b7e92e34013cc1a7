package com.elrolix.secure.vault.ui.albums.album;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * The activity is held weakly, so a pending rationale does not keep it alive. Once it is
 * collected, proceed and cancel do nothing.
 */
final class AlbumPermissionRequest implements PermissionRequest {
    private final WeakReference<AlbumActivity> weakTarget;

    @Override
    public void proceed() {
        AlbumActivity target = this.weakTarget.get();
        if (target != null) {
            // Request code 0 matches the one used by AlbumActivityPermissionsKt
            ActivityCompat.requestPermissions((Activity)target, AlbumActivityPermissionsKt.PERMISSION_SHOWDIALOG, 0);
        }

    }

    /**
     * Cancelling the rationale is reported the same way as a refused request.
     */
    public void cancel() {
        AlbumActivity target = this.weakTarget.get();
        if (target != null) {
            target.onPermissionsDenied();
        }

    }

    public AlbumPermissionRequest(AlbumActivity target) {
        super();
        this.weakTarget = new WeakReference<>(target);
    }
}
