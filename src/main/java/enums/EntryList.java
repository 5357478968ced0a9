package enums;

import java.util.List;

/**
 * An enum's entries, in order, as an unmodifiable list.
 */
public interface EntryList<E> extends List<E> {
}
