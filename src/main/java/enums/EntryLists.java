package enums;

import java.util.AbstractList;

public final class EntryLists {
    private EntryLists() {
    }

    public static <E> EntryList<E> of(E[] entries) {
        return new Entries<>(entries.clone());
    }

    private static final class Entries<E> extends AbstractList<E> implements EntryList<E> {
        private final E[] entries;

        Entries(E[] entries) {
            this.entries = entries;
        }

        @Override
        public E get(int index) {
            return entries[index];
        }

        @Override
        public int size() {
            return entries.length;
        }
    }
}
