/*
 * Orders contacts ascending by name, using natural String ordering.
 */
package com.elrolix.secure.vault.ui.contacts

class ContactNameComparator : Comparator<Contact> {
    override fun compare(contact1: Contact, contact2: Contact): Int {
        // String ordering is case-sensitive, so "Zoe" sorts before "adam".
        return compareValues(contact1.name, contact2.name)
    }
}
