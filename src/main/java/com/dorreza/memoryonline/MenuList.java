/*
 * Keeps an ordered list of MenuEntry items and prevents separators from stacking at its end.
 */
package com.dorreza.memoryonline;

import java.util.ArrayList;

public final class MenuList {
    public MenuList() {
        this.entries = new ArrayList();
    }

    /**
     * Drops at most one separator, and only if it is the last entry; an empty list is left as it
     * is.
     */
    public final void removeTrailingSeparator() {
        if (this.entries.size() > 0 && ((MenuEntry) this.entries.get(this.entries.size() - 1)).separator) {
            this.entries.remove(this.entries.size() - 1);
        }
    }

    public final void addSeparator() {
        // A separator is added only when the list is empty or its last entry is not already one,
        // so two separators never end up next to each other.
        if (this.entries.size() == 0 || !((MenuEntry) this.entries.get(this.entries.size() - 1)).separator) {
            MenuEntry menuEntry = new MenuEntry("");
            menuEntry.separator = true;
            this.entries.add(menuEntry);
        }
    }

    public ArrayList entries;
}
