/*
 * Lookup table from item-type ordinals to 1-based case numbers for switches: ALBUM 1, NOTE 2,
 * PASSWORD 3. Any other type stays 0.
 */
package com.elrolix.secure.vault.ui;

public final class ItemTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[CreateItemDialog.ItemType.values().length];

    static {
        $EnumSwitchMapping$0[CreateItemDialog.ItemType.ALBUM.ordinal()] = 1;
        $EnumSwitchMapping$0[CreateItemDialog.ItemType.NOTE.ordinal()] = 2;
        $EnumSwitchMapping$0[CreateItemDialog.ItemType.PASSWORD.ordinal()] = 3;
    }
}
