/*
 * Lists one album's media items as cells. Each cell gets a photo or video badge and a cover loaded
 * through ViewUtils.loadImage. setData replaces the adapter's own list and rebinds all cells. Each
 * holder is its own click listener, registered once at creation, and finds the clicked item by its
 * current adapter position in the shared list.
 */
package com.elrolix.secure.vault.ui.albums.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.AlbumMediaViewHolder> {
    private ArrayList<MediaItem> items = new ArrayList<>();
    private Function1<? super MediaItem, Unit> clickListener;

    public final void setOnClickListener(Function1<? super MediaItem, Unit> listener) {
        this.clickListener = listener;
    }

    /**
     * Copies references into the adapter's own list, so later structural changes to the caller's
     * list have no effect until the next setData.
     */
    public final void setData(ArrayList<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public final AlbumMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumMediaViewHolder(ViewUtils.inflate(parent, R.layout.activity_album_recycler_cell));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(AlbumMediaViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public final class AlbumMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final void bind(MediaItem mediaItem) {
            // Only the exact type string "photo" gets the photo badge. Any other value, null
            // included, gets the video badge.
            if (Intrinsics.areEqual(mediaItem.getType(), "photo")) {
                ((ImageView)this.itemView.findViewById(R.id.typeImageView)).setImageResource(R.drawable.ic_photos_icon);
            } else {
                ((ImageView)this.itemView.findViewById(R.id.typeImageView)).setImageResource(R.drawable.ic_video_icon);
            }

            ImageView imageView = itemView.findViewById(R.id.coverImageView);
            ViewUtils.loadImage(imageView, mediaItem.getCoverImageUrl());
        }

        /**
         * The listener is read at click time. While it is null, or the cell waits for the layout
         * after a data change, clicks are ignored.
         */
        @Override
        public void onClick(View view) {
            Function1<? super MediaItem, Unit> listener = AlbumMediaAdapter.this.clickListener;
            if (listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                MediaItem item = AlbumMediaAdapter.this.items.get(this.getAdapterPosition());
                listener.invoke(item);
            }

        }

        public AlbumMediaViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder, not in bind. Recycled holders keep it, and it
            // reads the item from the position at click time.
            itemView.setOnClickListener((View.OnClickListener)this);
        }
    }
}
