/*
 * Gives AlbumActivity's rationale UI the two ways to continue. proceed re-issues the request with
 * the same permissions and request code, so the result reaches the handled branch of
 * onRequestPermissionsResult. cancel reports a denial. The activity is held weakly, so a kept
 * request does not keep the activity alive; once the activity has been collected, both methods do
 * nothing.
 */
package com.elrolix.secure.vault.ui.albums.album;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class AlbumPermissionRequest implements PermissionRequest {
    private final WeakReference<AlbumActivity> weakTarget;

    @Override
    public void proceed() {
        AlbumActivity target = this.weakTarget.get();
        if (target != null) {
            ActivityCompat.requestPermissions(target, AlbumActivityPermissionsKt.PERMISSION_SHOWDIALOG, AlbumActivityPermissionsKt.REQUEST_SHOWDIALOG);
        }

    }

    public void cancel() {
        AlbumActivity target = this.weakTarget.get();
        if (target != null) {
            target.onPermissionsDenied();
        }

    }

    public AlbumPermissionRequest(AlbumActivity target) {
        this.weakTarget = new WeakReference<>(target);
    }
}
