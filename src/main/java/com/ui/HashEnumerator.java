package com.ui;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the keys of an ObjectMap bucket by bucket, following each chain. It throws
 * RuntimeException once the map's modCount differs from its value at construction.
 */
final class HashEnumerator implements Enumeration {

    /** The current index */
    private int index;

    /** The modification count expected */
    private int expectedModCount;

    /** The entry that we expect to return */
    private Entry nextEntry;

    /** The hashtable we are iterating over */
    private final ObjectMap table;

    /** Construct a new enumerator.  */
    HashEnumerator(ObjectMap t) {
        table = t;
        expectedModCount = table.modCount;

        if (table.size > 0) {
            Entry[] buckets = table.buckets;

            while ((index < buckets.length) && ((nextEntry = buckets[index++]) == null));
        }
    }

    public boolean hasMoreElements() {
        return nextEntry != null;
    }

    public Object nextElement() {
        if (table.modCount != expectedModCount) throw new RuntimeException();

        Entry entry = nextEntry;

        if (entry == null) throw new NoSuchElementException();

        // Walks the rest of the current chain before scanning on to the next non-empty bucket.
        nextEntry = entry.next;

        if (nextEntry == null) {

            Entry[] buckets = table.buckets;

            while ((index < buckets.length) && ((nextEntry = buckets[index++]) == null));
        }

        return entry.key;
    }
}
