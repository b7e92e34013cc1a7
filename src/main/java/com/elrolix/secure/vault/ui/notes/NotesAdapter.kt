/*
 * Shows notes in a RecyclerView, one row per note with its title and creation time, and narrows
 * the list by a text query. setData copies the given notes into a master list and resets the shown
 * list to match it. getFilter returns a Filter that checks the master list against a query, then
 * swaps in the shown list through publishResults. Rows, the item count and tap callbacks all read
 * the shown list, so positions follow the filtered order rather than the full set.
 */
package com.elrolix.secure.vault.ui.notes

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.inflate
import java.text.SimpleDateFormat
import java.util.Locale

class NotesAdapter : RecyclerView.Adapter<NotesAdapter.NoteViewHolder>(), Filterable {

    private var clickListener: ((NoteItem, Int) -> Unit)? = null
    /**
     * Holds every note from the last setData; filtering reads this list and never changes it.
     */
    private var notes = arrayListOf<NoteItem>()
    /**
     * publishResults replaces this list, and setData refills it in place.
     */
    private var notesFiltered = arrayListOf<NoteItem>()

    fun setOnClickListener(clickListener: (NoteItem, Int) -> Unit) {
        this.clickListener = clickListener
    }

    /**
     * Copies the caller's notes into both lists, which clears any filter result shown before.
     */
    fun setData(notes: ArrayList<NoteItem>) {
        this.notes.clear()
        this.notes.addAll(notes)
        notesFiltered.clear()
        notesFiltered.addAll(this.notes)
        notifyDataSetChanged()
    }

    inner class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(noteItem: NoteItem) {
            itemView.findViewById<TextView>(R.id.titleTextView).text = noteItem.title
            // Day-first with HH, a 24-hour clock.
            itemView.findViewById<TextView>(R.id.dateTextView).text =
                SimpleDateFormat("dd.MM.yyyy HH:mm").format(noteItem.createdAt)
        }

        override fun onClick(v: View?) {
            // A tap before the layout that follows a data change has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The index is into the filtered list: if the second match of a query is the tenth
            // note overall, the listener gets 1.
            clickListener?.invoke(notesFiltered[adapterPosition], adapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        return NoteViewHolder(
            parent.inflate(R.layout.activity_notes_recycler_cell)
        )
    }

    override fun getItemCount(): Int {
        return notesFiltered.count()
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        holder.bind(notesFiltered[position])
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterString = constraint.toString()
                // This runs on a worker thread, so it builds its own list and leaves the shown
                // one to publishResults.
                val filteredList: ArrayList<NoteItem>
                // An empty query yields a copy of every note.
                if (filterString.isEmpty()) {
                    filteredList = ArrayList(notes)
                } else {
                    // Titles match case-insensitively, note bodies as typed
                    filteredList = arrayListOf()
                    for (item in notes) {
                        // With a non-empty query, each note must have a non-null title and body,
                        // or the !! operators throw.
                        if (item.title!!
                                .lowercase(Locale.getDefault())
                                .contains(filterString.lowercase(Locale.getDefault()))
                            || item.note!!.contains(constraint)
                        ) {
                            filteredList.add(item)
                        }
                    }
                }
                return FilterResults().apply { values = filteredList }
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // The cast holds because performFiltering stores an ArrayList in values.
                notesFiltered = results.values as ArrayList<NoteItem>
                notifyDataSetChanged()
            }

        }
    }
}
