/*
 * Holds one mutable menu item: a numeric value, its text, a checked flag and a separator flag. The
 * no-argument form is an empty, unchecked, non-separator entry.
 */
package com.dorreza.memoryonline;

public final class MenuEntry {
    public MenuEntry() {
        this.value = 0;
        this.text = "";
        this.checked = false;
        this.separator = false;
    }

    /**
     * Copies value, text and checked from the given entry.
     */
    public MenuEntry(MenuEntry menuEntry) {
        this.value = menuEntry.value;
        this.text = menuEntry.text;
        this.checked = menuEntry.checked;
    }

    public MenuEntry(String text) {
        this.value = 0;
        this.text = text;
    }

    public int value;
    public String text;
    public boolean checked;
    public boolean separator;
}
