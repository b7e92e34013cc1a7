/*
 * Shows contacts in a RecyclerView as header rows and contact rows, with text filtering and a
 * section index for fast scrolling. setData fills a master list and a shown copy. The filter
 * builds a new list from the master list off the UI thread, and publishResults swaps it in as the
 * shown list. Binding, view types, clicks and sections all index into the shown list.
 * getPositionForSection reads positions that the last getSections call recorded, so getSections
 * must run first; publishResults calls it for that reason.
 */
package com.elrolix.secure.vault.ui.contacts

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.AppIds.ViewIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.inflate
import java.util.Locale

class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable, SectionIndexer {

    /**
     * Master list holding every item from the last setData; filtering always reads from here,
     * never from the shown list.
     */
    private val contactItems = arrayListOf<ContactItem>()
    /**
     * The list actually displayed. publishResults replaces the whole reference rather than editing
     * it.
     */
    private var contactItemsFiltered = arrayListOf<ContactItem>()
    /**
     * Adapter position of each section's first header, in the same order as the array getSections
     * returns.
     */
    private var mSectionPositions: ArrayList<Int> = arrayListOf()

    private var clickListener: ((obj: Contact) -> Unit)? = null


    fun setClickListener(clickListener: (Contact) -> Unit) {

        this.clickListener = clickListener

    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter. Any
     * active filter is dropped, because the shown list is reset to the full list.
     */
    fun setData(contactItems: ArrayList<ContactItem>) {
        this.contactItems.clear()
        this.contactItems.addAll(contactItems)

        this.contactItemsFiltered.clear()
        this.contactItemsFiltered.addAll(this.contactItems)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // View type 0 comes from getItemViewType and means a header row.
        if (viewType == 0) {
            val view = parent.inflate(R.layout.activity_contacts_header_cell)
            return HeaderViewHolder(view)
        } else {
            val view = parent.inflate(R.layout.activity_contacts_item_cell)
            return ContactViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return contactItemsFiltered.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Headers bind the whole item because they show its title; contact rows bind only the
        // contact, which may be null.
        if (getItemViewType(position) == 0) {
            val viewHolder = holder as HeaderViewHolder
            viewHolder.bind(contactItemsFiltered[position])
        } else {
            val viewHolder = holder as ContactViewHolder
            viewHolder.bind(contactItemsFiltered[position].contact)
        }

    }

    override fun getItemViewType(position: Int): Int {
        if (contactItemsFiltered[position].isHeader) {
            return 0
        } else {
            return 1
        }
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(contact: Contact?) {
            itemView.run {
                val textView: TextView = findViewById(ViewIds.nameTextView)
                // A null contact sets null text, so the row shows nothing.
                textView.text = contact?.name
            }
        }

        override fun onClick(v: View?) {
            // The position is read at click time, so after filtering the click still resolves to
            // the row now shown. A row with a null contact produces no callback.
            // A tap before the layout that follows a data change has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val contact: Contact? = contactItemsFiltered[adapterPosition].contact
            contact?.let {
                clickListener?.invoke(it)
            }
        }

    }


    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(contactItem: ContactItem) {
            itemView.run {
                val textView: TextView = findViewById(ViewIds.titleTextView)
                // The title is upper-cased with the device locale, so under a Turkish locale "i"
                // becomes "İ" rather than "I".
                textView.text = contactItem.title.uppercase(Locale.getDefault())
            }
        }

    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // This runs on a worker thread, so it builds its own list and leaves the shown
                // one to publishResults.
                val filteredList: ArrayList<ContactItem>
                // An empty query restores every item, headers included.
                if (charString.isEmpty()) {
                    filteredList = ArrayList(contactItems)
                } else {
                    // For a non-empty query, items without a contact are skipped, which removes
                    // header rows. After filtering, getSections then finds no sections.
                    filteredList = arrayListOf()
                    for (contactItem in contactItems) {

                        if (contactItem.contact != null) {

                            // filter by name
                            if (contactItem.contact!!.name.lowercase(Locale.getDefault()).contains(
                                    charString.lowercase(Locale.getDefault())
                                )
                            ) {
                                filteredList.add(contactItem)
                                // continue stops an item from being added twice when more than one
                                // field matches. For example, "an" matches "Anna" by name and is
                                // not checked again.
                                continue
                            }

                            // filter by middle name
                            if (contactItem.contact!!.middleName.lowercase(Locale.getDefault()).contains(
                                    charString.lowercase(Locale.getDefault())
                                )
                            ) {
                                filteredList.add(contactItem)
                                continue
                            }

                            // filter by surname
                            if (contactItem.contact!!.surName.lowercase(Locale.getDefault()).contains(
                                    charString.lowercase(Locale.getDefault())
                                )
                            ) {
                                filteredList.add(contactItem)
                                continue
                            }

                        }


                    }
                }

                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
                // values always holds the ArrayList built by performFiltering above.
                contactItemsFiltered = results.values as ArrayList<ContactItem>
                // we need to call sections here to update the indices
                sections
                notifyDataSetChanged()
            }


        }
    }

    // SectionIndexer Implementation
    override fun getSections(): Array<String> {

        // 29 is only an initial capacity; more sections still fit.
        val sectionList = ArrayList<String>(29)
        mSectionPositions = ArrayList(29)
        var i = 0
        val size = contactItemsFiltered.size
        while (i < size) {
            val section = contactItemsFiltered[i].title
            // Only the first header with a given title counts. Headers "A" at 0, "B" at 3 and a
            // repeat "A" at 7 give sections [A, B] and positions [0, 3].
            if (contactItemsFiltered[i].isHeader && !sectionList.contains(section)) {
                sectionList.add(section)
                mSectionPositions.add(i)
            }
            i++
        }
        return sectionList.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Throws IndexOutOfBoundsException if sectionIndex is outside what the last getSections
        // produced, including before any call.
        return mSectionPositions[sectionIndex]
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

}
