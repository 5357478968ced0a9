/*
 * Four visibility levels in declaration order, exposed through an EnumEntries list built once from
 * values() and cached.
 */
package app.visibility;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntries<Visibility> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Visibility> getEntries() {
        return entries;
    }
}
