/*
 * Hash map with separate chaining: each key's hashCode is spread by hash() and masked into a
 * power-of-two table whose buckets hold linked Entry chains. The null key is stored with hash 0 in
 * bucket 0 and has its own get and put paths. New entries go to the head of a chain through
 * addEntry, which doubles the table once size passes threshold. modCount counts additions and
 * clears but not value replacements. keys() hands this map to a HashEnumerator.
 */
package com.ui;

import java.util.Enumeration;

public final class ObjectMap {
    /**
     * The table, resized as necessary. Length MUST Always be a power of two.
     */
    transient Entry[] buckets = new Entry[16];

    /**
     * The number of key-value mappings contained in this map.
     */
    transient int size;

    /**
     * The next size value at which to resize (capacity * load factor).
     */
    private int threshold = 12;

    /**
     * The number of times this map has been structurally modified.
     */
    transient volatile int modCount;

    private static int hash(int h) {
        // Spreads the higher bits of the hash code into the lower bits used for the bucket index.
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    public final Object get(Object key) {
        if (key == null) return getForNullKey();
        int hash = hash(key.hashCode());
        // Masking with length minus one equals hash modulo length because the length is a power of
        // two; for example, hash 37 in 16 buckets gives index 5.
        Entry e = buckets[hash & (buckets.length - 1)];
        while (true) {
            if (e == null) return null;
            Object k;
            // The stored hash is compared first as a cheap filter before equals is called.
            if (e.hash == hash && ((k = e.key) == key || key.equals(k))) return e.value;
            e = e.next;
        }
    }

    public final boolean containsKey(Object key) {
        Entry entry = getEntry(key);
        return entry != null;
    }

    public final Object put(Object key, Object value) {
        // A null key would throw at hashCode, so it goes to bucket 0 with hash 0 instead.
        if (key == null) return putForNullKey(value);
        int hash = hash(key.hashCode());
        int i = hash & (buckets.length - 1);
        Entry e = buckets[i];
        while (true) {
            if (e == null) {
                // Only adding a new entry counts as structural; replacing a value does not touch
                // modCount.
                modCount++;
                addEntry(hash, key, value, i);
                return null;
            }
            Object k;
            if (e.hash == hash && ((k = e.key) == key || key.equals(k))) {
                Object oldValue = e.value;
                e.value = value;
                return oldValue;
            }
            e = e.next;
        }
    }

    private Entry getEntry(Object key) {
        // Null maps to hash 0 and bucket 0, the same place putForNullKey stores it, so
        // containsKey(null) works.
        int hash = (key == null) ? 0 : hash(key.hashCode());
        Entry entry;
        entry = buckets[hash & (buckets.length - 1)];
        while (true) {
            if (entry == null) return null;
            Object k;
            if (entry.hash == hash && ((k = entry.key) == key || (key != null && key.equals(k)))) return entry;
            entry = entry.next;
        }
    }

    private Object getForNullKey() {
        for (Entry e = buckets[0]; e != null; e = e.next) if (e.key == null) return e.value;
        return null;
    }

    private Object putForNullKey(Object value) {
        for (Entry e = buckets[0]; e != null; e = e.next) {
            if (e.key == null) {
                Object oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        modCount++;
        addEntry(0, null, value, 0);
        return null;
    }


    public final void clear() {
        modCount++;
        Entry[] tab = buckets;
        // The table keeps its current length; clearing never shrinks it.
        for (int i = 0; i < tab.length; i++) tab[i] = null;
        size = 0;
    }

    private void addEntry(int hash, Object key, Object value, int bucketIndex) {
        Entry e = buckets[bucketIndex];
        buckets[bucketIndex] = new Entry(hash, key, value, e);
        // The old size is compared, so with threshold 12 the resize runs when the 13th entry is
        // added.
        if (size++ >= threshold) {
            // Double the capacity and rehash all entries.
            int newCapacity = 2 * buckets.length;

            // At 2^30 buckets the table stops growing, and the maximum threshold prevents any
            // further resize attempts.
            if (this.buckets.length == 1 << 30) {
                this.threshold = Integer.MAX_VALUE;
                return;
            }
            
            
            Entry[] newTable = new Entry[newCapacity];
            Entry[] src = buckets;
            Entry[] dest = newTable;
            int dests = newTable.length;

            for (int j = 0; j < src.length; ++j) {
                Entry e1 = src[j];
                if (e1 != null) {
                    src[j] = null;
                    do {
                        Entry next = e1.next;
                        // Entries are placed using their stored hash, so hashCode is not called
                        // again. Each entry lands at index j or j plus the old length, and pushing
                        // onto heads reverses chain order.
                        int j1 = e1.hash & (dests - 1);
                        e1.next = dest[j1];
                        dest[j1] = e1;
                        e1 = next;
                    } while (e1 != null);
                }
            }
            
            this.buckets = newTable;
            // The new threshold is three quarters of capacity: 32 buckets gives 16 + 8 = 24.
            this.threshold = (newCapacity >> 1) + (newCapacity >> 2);
        }
    }

    public final Enumeration keys() {
        return new HashEnumerator(this);
    }
}
