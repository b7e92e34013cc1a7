package com.elrolix.secure.vault

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.ui.main.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.revenuecat.purchases.StandInBilling
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs what is posted to the main looper: LiveData, gms Task listeners, the stand-ins' answers. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The Firestore stand-in lives as long as the test JVM: tests start from empty collections. */
fun clearStore(vararg collections: String) {
    val db = FirebaseFirestore.getInstance()
    for (name in collections) {
        val snapshot = db.collection(name).get()
        idle()
        snapshot.result!!.forEach { db.collection(name).document(it.id).delete() }
    }
    idle()
}

/** Starts an activity the way the app starts it: from the Intent another screen sent. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T {
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    idle()
    return activity
}

/** The next screen the activity started. */
fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

/** The main menu of a user whose subscription the billing stand-in reports active (the test's own call). */
fun premiumMainMenu(): MainActivity {
    StandInBilling.setActiveSubscriptions("weekly")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return main
}

/** Taps a row of the main menu and opens the screen it started. */
fun <T : Activity> MainActivity.openRow(position: Int): T {
    val rows = findViewById<RecyclerView>(R.id.recyclerView)
    rows.measure(0, 0)
    rows.layout(0, 0, 1000, 2000)
    rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return launch(nextStarted())
}
