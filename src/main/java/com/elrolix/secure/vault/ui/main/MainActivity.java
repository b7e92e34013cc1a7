/*
 * Builds the home screen: a vertical list of five sections and a settings icon. Subscription
 * status reaches the inherited setSubscriptionStatus by two paths. One is a one-off fetch from the
 * shared Purchases instance at the end of onCreate; the other is the update listener this activity
 * registers on that instance. Both apply the same ViewUtils.hasSubscription test. Menu taps arrive
 * from MainMenuAdapter as list positions and open the matching section only when the inherited
 * isPremiumUser returns true, and the premium screen otherwise.
 */
package com.elrolix.secure.vault.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.revenuecat.purchases.ListenerConversionsKt;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;
import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;
import com.elrolix.secure.vault.ui.BaseActivity;
import com.elrolix.secure.vault.ui.albums.AlbumsActivity;
import com.elrolix.secure.vault.ui.browser.BrowserActivity;
import com.elrolix.secure.vault.ui.contacts.ContactsActivity;
import com.elrolix.secure.vault.ui.notes.NotesActivity;
import com.elrolix.secure.vault.ui.passwords.PasswordsActivity;
import com.elrolix.secure.vault.ui.payment.PremiumActivity;
import com.elrolix.secure.vault.ui.settings.SettingsActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MainActivity extends BaseActivity implements UpdatedPurchaserInfoListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Registering here lets the shared instance deliver purchaser-info updates to onReceived
        // while this activity is the listener.
        Purchases.Companion.getSharedInstance().setUpdatedPurchaserInfoListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(AppIds.ViewIds.recyclerView);
        String photosAndVideos = getString(R.string.photos_and_videos);
        String notes = getString(R.string.notes);
        String contacts = getString(R.string.contacts);
        String passwords = getString(R.string.passwords);
        String browser = getString(R.string.browser);
        // List order defines the positions MenuClickHandler switches on: 0 photos and videos, 1
        // notes, 2 contacts, 3 passwords, 4 browser. Reordering or inserting an entry here without
        // updating the handler opens the wrong screen.
        ArrayList<MainMenuItem> items = CollectionsKt.arrayListOf(new MainMenuItem[]{new MainMenuItem(R.drawable.ic_photos_videos_icon, photosAndVideos), new MainMenuItem(R.drawable.ic_notes_icon, notes), new MainMenuItem(R.drawable.ic_contacts_icon, contacts), new MainMenuItem(R.drawable.ic_passwords_icon, passwords), new MainMenuItem(R.drawable.ic_browser_icon, browser)});
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MainMenuAdapter adapter = new MainMenuAdapter(items);
        recyclerView.setAdapter(adapter);
        // The adapter calls this handler with the tapped row's position, boxed as an Integer.
        adapter.setOnClickListener(new MainActivity.MenuClickHandler());
        ((ImageView) findViewById(AppIds.ViewIds.settingImageView)).setOnClickListener(new MainActivity.SettingsClickHandler());
        // Requests the current purchaser info once at start-up; the result arrives through
        // callbacks rather than as a return value.
        checkSubscriptionStatus();
    }

    private final void checkSubscriptionStatus() {
        // Errors go to the shared ErrorLogger and a successful result goes to a new
        // PurchaserInfoHandler, which sets the status exactly as onReceived does.
        ListenerConversionsKt.getPurchaserInfoWith(Purchases.Companion.getSharedInstance(), ErrorLogger.INSTANCE, new MainActivity.PurchaserInfoHandler());
    }

    /**
     * The status is true when ViewUtils.hasSubscription accepts the received info and false
     * otherwise, so a later update without a subscription replaces an earlier true.
     */
    @Override
    public final void onReceived(PurchaserInfo purchaserInfo) {
        if (ViewUtils.hasSubscription(purchaserInfo)) {
            this.setSubscriptionStatus(true);
        } else {
            this.setSubscriptionStatus(false);
        }
    }

    final class PurchaserInfoHandler extends Lambda implements Function1 {
        PurchaserInfoHandler() {
            super(1);
        }

        @Override
        public final Object invoke(Object purchaserInfo) {
            invoke((PurchaserInfo) purchaserInfo);
            return Unit.INSTANCE;
        }

        public final void invoke(PurchaserInfo purchaserInfo) {
            if (ViewUtils.hasSubscription(purchaserInfo)) {
                MainActivity.this.setSubscriptionStatus(true);
            } else {
                MainActivity.this.setSubscriptionStatus(false);
            }
        }
    }

    final class SettingsClickHandler implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Settings open for every user; unlike the menu, this tap does not consult
            // isPremiumUser.
            AnkoInternals.internalStartActivity(MainActivity.this, SettingsActivity.class, new Pair[0]);
        }
    }

    // Opens the section for the tapped menu position, or the premium screen for non-premium users
    final class MenuClickHandler extends Lambda implements Function1 {
        MenuClickHandler() {
            super(1);
        }

        @Override
        public final Object invoke(Object position) {
            // Unboxes the position the adapter passed as an Integer.
            invoke(((Number) position).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Example: position 2 opens ContactsActivity for a premium user, while any position opens
         * PremiumActivity for a non-premium user. For a premium user a position outside 0 to 4,
         * such as the -1 RecyclerView reports for a row no longer bound, starts nothing.
         */
        public final void invoke(int position) {
            if (MainActivity.this.isPremiumUser()) {
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position != 3) {
                                if (position == 4) {
                                    AnkoInternals.internalStartActivity(MainActivity.this, BrowserActivity.class, new Pair[0]);
                                }
                            } else {
                                AnkoInternals.internalStartActivity(MainActivity.this, PasswordsActivity.class, new Pair[0]);
                            }
                        } else {
                            AnkoInternals.internalStartActivity(MainActivity.this, ContactsActivity.class, new Pair[0]);
                        }
                    } else {
                        AnkoInternals.internalStartActivity(MainActivity.this, NotesActivity.class, new Pair[0]);
                    }
                } else {
                    AnkoInternals.internalStartActivity(MainActivity.this, AlbumsActivity.class, new Pair[0]);
                }
            } else {
                AnkoInternals.internalStartActivity(MainActivity.this, PremiumActivity.class, new Pair[0]);
            }
        }
    }
}
