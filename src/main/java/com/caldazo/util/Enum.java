package com.caldazo.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A typesafe enumeration whose constants can be walked through.
 */
public interface Enum {

    /** The constants of the enumeration. */
    Iterator iterator();

    /**
     * Walks through the constants of an enumeration, from a first constant to the last.
     */
    class EnumIterator<T> implements Iterator<T> {

        private final T[] values;

        private int next;

        public EnumIterator(final T first, final T[] values) {
            this.values = values;
            while (next < values.length && values[next] != first) {
                next++;
            }
        }

        public boolean hasNext() {
            return next < values.length;
        }

        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return values[next++];
        }
    }
}
