/*
 * Renders MainMenuItem entries in a RecyclerView, one inflated cell per item showing its icon and
 * title. Each view holder listens for taps on its whole row and forwards the row's adapter
 * position to the single listener set through setOnClickListener; which screen a position means is
 * left to that listener.
 */
package com.elrolix.secure.vault.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder> {
    /**
     * Null until setOnClickListener is called; taps arriving before then are dropped by the null
     * check in onClick.
     */
    private Function1<? super Integer, Unit> clickListener;
    /**
     * Row i shows items.get(i), so the count and order of this list decide the positions reported
     * to the listener.
     */
    private final ArrayList<MainMenuItem> items;

    public MainMenuAdapter(ArrayList<MainMenuItem> arrayList) {
        this.items = arrayList;
    }

    public final ArrayList<MainMenuItem> getItems() {
        return this.items;
    }

    public final void setOnClickListener(Function1<? super Integer, Unit> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MainMenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MainMenuAdapter.MenuViewHolder(ViewUtils.inflate(viewGroup, R.layout.activity_main_recycler_cell));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(MainMenuAdapter.MenuViewHolder menuViewHolder, int position) {
        MainMenuItem item = this.items.get(position);
        menuViewHolder.bind(item);
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MenuViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself once, at creation, so rebinding it to another item in
            // bind needs no new listener.
            itemView.setOnClickListener(this);
        }

        public final void bind(MainMenuItem mainMenuItem) {
            View iconParent = this.itemView;
            ((ImageView) iconParent.findViewById(AppIds.ViewIds.menuItemImageView)).setImageResource(mainMenuItem.getIcon());
            View titleParent = this.itemView;
            TextView titleView = (TextView) titleParent.findViewById(AppIds.ViewIds.menuItemTitleTextView);
            titleView.setText(mainMenuItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            Function1<? super Integer, Unit> listener = MainMenuAdapter.this.clickListener;
            if (listener != null) {
                // The position is read at tap time, so a recycled holder reports the row it
                // currently shows, not the one it was first bound to.
                listener.invoke(getAdapterPosition());
            }
        }
    }
}
