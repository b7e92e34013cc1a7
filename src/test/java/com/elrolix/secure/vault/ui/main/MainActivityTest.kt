package com.elrolix.secure.vault.ui.main

import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.ui.albums.AlbumsActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun premiumUserOpensSection() {
        val albums = premiumMainMenu().openRow<AlbumsActivity>(0)
        assertTrue(albums is AlbumsActivity)
    }
}
