/*
 * Orders notes by title using compareValues, so a null title sorts before any other.
 */
package com.elrolix.secure.vault.ui.notes

class NoteTitleComparator : Comparator<NoteItem> {
    override fun compare(item1: NoteItem, item2: NoteItem): Int {
        return compareValues(item1.title, item2.title)
    }

}
