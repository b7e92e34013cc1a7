package com.elrolix.secure.vault

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.ui.main.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.revenuecat.purchases.StandInBilling
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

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

/** The text of each row of a screen's list: a header's title or an item's name. */
fun Activity.rowTexts(): List<String> {
    val list = findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 5000) }
    return (0 until list.adapter!!.itemCount).map {
        val cell = list.findViewHolderForAdapterPosition(it)!!.itemView
        (cell.findViewById<TextView>(R.id.titleTextView) ?: cell.findViewById(R.id.nameTextView)).text.toString()
    }
}

/** Types into the screen's search field and waits for the filter's worker thread, then the list. */
fun Activity.search(text: String): List<String> {
    findViewById<EditText>(R.id.searchEditText).setText(text)
    ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
    idle()
    return rowTexts()
}

/** Runs only the half of the search filter that a worker thread runs: the row count the list shows before it publishes. */
fun Activity.rowCountBeforeFilterPublishes(text: String): Int {
    val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter!!
    ReflectionHelpers.callInstanceMethod<Any>((adapter as Filterable).filter, "performFiltering", ClassParameter.from(CharSequence::class.java, text))
    return adapter.itemCount
}

/** Taps the screen's options button and chooses an item of the list it shows. */
fun Activity.chooseOption(which: Int) {
    findViewById<View>(R.id.optionsButton).performClick()
    idle()
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
    idle()
}
