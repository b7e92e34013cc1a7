/*
 * Shows the image of one album media item, passed in as a parcelable under the media_item extra,
 * below the screen's toolbar.
 */
package com.elrolix.secure.vault.ui.albums.photodetail;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.IntentKeys;
import com.elrolix.secure.vault.common.ViewUtils;
import com.elrolix.secure.vault.ui.BaseActivity;
import com.elrolix.secure.vault.ui.albums.album.MediaItem;

/**
 * Shows one media item of an album, opened from the album's grid.
 */
public final class PhotoDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_detail);
        setToolbar((Toolbar) findViewById(R.id.toolbar), true);
        MediaItem mediaItem = getIntent().getParcelableExtra(IntentKeys.mediaItemKey());
        // Without the extra the screen closes at once, and the return keeps the image load from
        // reading a null item.
        if (mediaItem == null) {
            finish();
            return;
        }
        // Only the item's blob URL is used here.
        ViewUtils.loadImage((ImageView) findViewById(R.id.photoImageView), mediaItem.getBlobUrl());
    }
}
