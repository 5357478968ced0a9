package app.visibility;

import enums.EntryList;
import enums.EntryLists;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EntryList<Visibility> entries = EntryLists.of(values());

    public static EntryList<Visibility> getEntries() {
        return entries;
    }
}
