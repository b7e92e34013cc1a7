/*
 * Album list screen. Its ViewModel's LiveData streams drive the UI: loading toggles the progress
 * bar, an error finishes the activity, and a finished create or delete triggers a refresh whose
 * album list fills the adapter or shows the empty layout. Taps open an album, the delete button
 * confirms and then deletes, and the add button opens a create dialog that reports back through
 * onCreateClick. EventBus events from elsewhere either reload the whole list or update one row's
 * counts and cover in place.
 */
package com.elrolix.secure.vault.ui.albums;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.AlbumUpdate;
import com.elrolix.secure.vault.common.AlbumsRefreshEvent;
import com.elrolix.secure.vault.common.IntentKeys;
import com.elrolix.secure.vault.common.ViewUtils;
import com.elrolix.secure.vault.ui.BaseActivity;
import com.elrolix.secure.vault.ui.CreateItemDialog;
import com.elrolix.secure.vault.ui.albums.album.AlbumActivity;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.anko.internals.AnkoInternals;

public final class AlbumsActivity extends BaseActivity implements CreateItemDialog.CreateClickListener {
    private final AlbumListAdapter mAdapter = new AlbumListAdapter();
    /**
     * The ViewModel is resolved only on the first getViewModel call, which happens in onCreate
     * once the activity exists, and it survives configuration changes.
     */
    private final Lazy viewModelDelegate = LazyKt.lazy(() -> ViewModelProviders.of(this).get(AlbumsViewModel.class));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_albums);
        RecyclerView recyclerView = (RecyclerView) findViewById(AppIds.ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.mAdapter);
        this.mAdapter.setOnClickListener((AlbumItem it) -> {
            // Passes the album's id and name as extras to the detail screen.
            AnkoInternals.internalStartActivity(this, AlbumActivity.class, new Pair[]{
                    TuplesKt.to(IntentKeys.albumIdKey(), it.getId()),
                    TuplesKt.to(IntentKeys.albumNameKey(), it.getAlbumName())});
            return Unit.INSTANCE;
        });
        this.mAdapter.setDeleteButtonListener((AlbumItem it) -> {
            showDialog(it);
            return Unit.INSTANCE;
        });
        ((ImageView) findViewById(AppIds.ViewIds.addButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog reports its result through this activity's CreateClickListener
                // methods.
                new CreateItemDialog(CreateItemDialog.ItemType.ALBUM)
                        .show(AlbumsActivity.this.getSupportFragmentManager(), "create_new_dialog");
            }
        });
        // An error closes the screen outright instead of showing a message.
        getViewModel().getError().observe(this, (Boolean it) -> {
            if (it) {
                finish();
            }
        });
        getViewModel().getLoading().observe(this, (Boolean it) -> {
            if (it) {
                ProgressBar progressBar = (ProgressBar) findViewById(AppIds.ViewIds.progressBar);
                ViewUtils.show(progressBar);
                return;
            }
            ProgressBar progressBar = (ProgressBar) findViewById(AppIds.ViewIds.progressBar);
            ViewUtils.hide(progressBar);
        });
        // A successful create or delete reloads the list from the ViewModel rather than patching
        // the adapter.
        getViewModel().getCreated().observe(this, (Boolean it) -> {
            if (it) {
                getViewModel().refresh();
            }
        });
        getViewModel().getDeleted().observe(this, (Boolean it) -> {
            if (it) {
                getViewModel().refresh();
            }
        });
        getViewModel().getAlbums().observe(this, (ArrayList<AlbumItem> list) -> {
            // An empty list swaps in the empty-state layout and does not pass the list to the
            // adapter.
            if (list.size() == 0) {
                LinearLayout emptyLayout = (LinearLayout) findViewById(AppIds.ViewIds.emptyLayout);
                ViewUtils.show(emptyLayout);
                RecyclerView albumsView = (RecyclerView) findViewById(AppIds.ViewIds.recyclerView);
                ViewUtils.hide(albumsView);
                return;
            }
            LinearLayout emptyLayout = (LinearLayout) findViewById(AppIds.ViewIds.emptyLayout);
            ViewUtils.hide(emptyLayout);
            RecyclerView albumsView = (RecyclerView) findViewById(AppIds.ViewIds.recyclerView);
            ViewUtils.show(albumsView);
            this.mAdapter.setData(list);
        });
    }

    @Override
    public final void onCreateClick(String title, CreateItemDialog.ItemType itemType) {
        // The item type is ignored because this screen only opens the dialog for albums.
        getViewModel().createAlbum(title);
    }

    @Override
    public final void onCancelClick() {
    }

    /**
     * Posted from other screens when the list must be reloaded in full.
     */
    @Subscribe
    public final void onAlbumsRefreshEvent(AlbumsRefreshEvent albumsRefreshEvent) {
        getViewModel().refresh();
    }

    /**
     * Updates one row in place by album id, without reloading the list.
     */
    @Subscribe
    public final void onUpdateContentCountsEvent(AlbumUpdate albumUpdate) {
        this.mAdapter.updateData(albumUpdate.albumId, albumUpdate.photoCount, albumUpdate.videoCount, albumUpdate.coverImageUrl);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so the check prevents registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering only here keeps events arriving while the activity is stopped but still
        // exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private final AlbumsViewModel getViewModel() {
        return (AlbumsViewModel) this.viewModelDelegate.getValue();
    }

    private final void showDialog(AlbumItem albumItem) {
        // Skips showing a dialog on an activity that is already closing.
        if (!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.are_you_sure_delete_album);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The deleted LiveData fires when the delete finishes, and its observer
                    // refreshes the list.
                    AlbumsActivity.this.getViewModel().deleteAlbum(albumItem.getId());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
            builder.create();
            builder.show();
        }
    }
}
