/*
 * Shows album rows in a RecyclerView from an adapter-owned list that holders read directly.
 * setData replaces the whole list and updateData patches the counts and cover of matching albums;
 * both rebind every visible row. On bind, each holder fills the cover through Glide, then the
 * title and the photo and video counts. Row and delete-button clicks look up the item at the
 * holder's current adapter position in that shared list, so a callback gets the item shown at
 * click time rather than the one bound earlier.
 */
package com.elrolix.secure.vault.ui.albums;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
    /**
     * Package-private so the inner holders can index it on click; it must stay in step with what
     * RecyclerView was last notified of, or a click could fetch the wrong item.
     */
    final ArrayList<AlbumItem> items = new ArrayList<>();
    Function1<? super AlbumItem, Unit> deleteButtonListener;
    Function1<? super AlbumItem, Unit> clickListener;

    public final void setOnClickListener(Function1<? super AlbumItem, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    public final void setDeleteButtonListener(Function1<? super AlbumItem, Unit> listener) {
        this.deleteButtonListener = listener;
    }

    /**
     * Copies the element references into the adapter's own list, so later adds or removes on the
     * caller's list do not change the rows until setData is called again.
     */
    public final void setData(ArrayList<AlbumItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list without stopping, so every item whose id equals albumId is updated.
     * Intrinsics.areEqual is null-safe, so a null albumId matches items with a null id. When
     * nothing matches, all rows are still rebound.
     */
    public final void updateData(String albumId, int photosCount, int videosCount, String coverImage) {
        for(AlbumItem albumItem : items) {
            if (Intrinsics.areEqual(albumItem.getId(), albumId)) {
                albumItem.setImageCount(photosCount);
                albumItem.setVideoCount(videosCount);
                albumItem.setCoverImageUrl(coverImage);
            }
        }
        // A full refresh is used instead of a per-item notify, because the loop does not keep the
        // index of the changed item.
        notifyDataSetChanged();
    }

    @Override
    public final AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewUtils.inflate(parent, R.layout.activity_albums_recycler_cell);
        // Return a new holder instance
        return new AlbumViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The position given by RecyclerView indexes straight into items, which is why items must
        // not change without a notify call.
        holder.bind(items.get(position));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks the views up again on every bind. Calling Glide's into on a recycled ImageView
         * replaces any earlier request for that view, so a late load cannot put an old cover into
         * a reused row. Counts are shown as plain decimals, for example 12 becomes "12".
         */
        public final void bind(AlbumItem albumItem) {
            RequestBuilder<Drawable> requestBuilder = Glide.with((ImageView) itemView.findViewById(R.id.albumCoverImageView))
                    .load(albumItem.getCoverImageUrl());
            requestBuilder.into((ImageView)itemView.findViewById(R.id.albumCoverImageView));
            TextView titleTextView = itemView.findViewById(R.id.titleTextView);
            titleTextView.setText(albumItem.getAlbumName());
            TextView photosCountTextView = itemView.findViewById(R.id.photosCountTextView);
            photosCountTextView.setText(String.valueOf(albumItem.getImageCount()));
            TextView videosCountTextView = itemView.findViewById(R.id.videosCountTextView);
            videosCountTextView.setText(String.valueOf(albumItem.getVideoCount()));
        }

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // The listener is read at click time, so it can be set after holders exist. While it
            // is null, or the row waits for the layout after a data change, row clicks do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    Function1<? super AlbumItem, Unit> listener = AlbumListAdapter.this.clickListener;
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        AlbumItem item = AlbumListAdapter.this.items.get(getAdapterPosition());
                        listener.invoke(item);
                    }
                }
            });
            // The delete button has its own listener. A tap on it is handled there and does not
            // also fire the row click.
            ImageView deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Function1<? super AlbumItem, Unit> listener = AlbumListAdapter.this.deleteButtonListener;
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        AlbumItem item = AlbumListAdapter.this.items.get(getAdapterPosition());
                        listener.invoke(item);
                    }
                }
            });
        }
    }
}
