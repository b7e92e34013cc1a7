/*
 * Lists the signed-in user's notes with live search, creates new notes and opens a note in
 * NoteDetailActivity. Notes flow from NotesViewModel.getNotes() into NotesAdapter, and the search
 * field filters the adapter. Creating a note goes through CreateItemDialog to onCreateClick, which
 * saves through the view model. When saved turns true, the activity opens the new note and asks
 * for a refresh. NotesRefreshEvent on the default EventBus also triggers a refresh; the activity
 * registers in onStart and unregisters in onDestroy.
 */
package com.elrolix.secure.vault.ui.notes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.NotesRefreshEvent
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.CreateItemDialog
import com.elrolix.secure.vault.ui.notes.detail.NoteDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.util.Date

class NotesActivity : BaseActivity(), CreateItemDialog.CreateClickListener {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(NotesViewModel::class.java)
    }

    /**
     * One adapter per activity instance; it is created with the activity and attached to the
     * RecyclerView in onCreate.
     */
    private val mAdapter = NotesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        val rv = findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        // Opens the tapped note in NoteDetailActivity, passing the note and editKey set to true.
        mAdapter.setOnClickListener { note, _ ->
            startActivity<NoteDetailActivity>(Pair(IntentKeys.noteKey(), note), (Pair(IntentKeys.editKey(), true)))
        }
        findViewById<ImageView>(AppIds.ViewIds.addButton).setOnClickListener {
            // The activity implements CreateItemDialog.CreateClickListener to receive the dialog's
            // create or cancel result.
            val fragment = CreateItemDialog(CreateItemDialog.ItemType.NOTE)
            fragment.show(supportFragmentManager, "create_new_dialog")
        }
        // The filter runs after every edit, using trimmed text. For example, "  shop " filters by
        // "shop".
        this.findViewById<EditText>(AppIds.ViewIds.searchEditText)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mAdapter.filter.filter(findViewById<EditText>(AppIds.ViewIds.searchEditText)!!.text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        viewModel.loading.observe(this, Observer {
            if (it) {
                findViewById<View>(AppIds.ViewIds.progressBar).show()
            } else {
                findViewById<View>(AppIds.ViewIds.progressBar).hide()
            }
        })

        // Any error closes the whole notes screen.
        viewModel.error.observe(this, Observer {
            if (it) {
                finish()
            }
        })

        viewModel.saved.observe(this, Observer {
            if (it) {
                // savedNote is read at the moment saved turns true. refresh then asks the view
                // model to reload the list behind the detail screen.
                startActivity<NoteDetailActivity>(Pair(IntentKeys.noteKey(), viewModel.savedNote), (Pair(IntentKeys.editKey(), true)))
                viewModel.refresh()
            }
        })
        viewModel.getNotes().observe(this, Observer {
            // A null or empty list shows the empty layout and hides the list.
            if (it.isNullOrEmpty()) {
                findViewById<View>(AppIds.ViewIds.emptyLayout).show()
                findViewById<View>(AppIds.ViewIds.dataLayout).hide()
            } else {
                findViewById<View>(AppIds.ViewIds.emptyLayout).hide()
                findViewById<View>(AppIds.ViewIds.dataLayout).show()
                mAdapter.setData(it)
                // setData shows every note, so a query still in the search field is applied again.
                mAdapter.filter.filter(findViewById<EditText>(AppIds.ViewIds.searchEditText)!!.text.toString().trim())
            }
        })
    }

    /**
     * Cancelling creation needs no action.
     */
    override fun onCancelClick() {

    }

    override fun onCreateClick(title: String, type: CreateItemDialog.ItemType) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // With no signed-in Firebase user, the note is saved with an empty userId.
        val userId = user?.uid ?: ""
        val note = NoteItem(userId = userId, title = title, createdAt = Date())
        viewModel.saveNote(note)
    }


    /**
     * Without a threadMode, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    fun onNotesRefreshEvent(notesRefreshEvent: NotesRefreshEvent) {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // The check stops a second register call when onStart runs again after onStop, which
        // EventBus would reject. This matters because unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Registration lasts from onStart to onDestroy, so refresh events that arrive while the screen
     * is stopped still reach the view model.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
