/*
 * A key-value node in a hash chain: it keeps its key's spread hash and a link to the next node in
 * the same bucket. Only key and value count toward equality.
 */
package com.ui;

final class Entry {
    final Object key;
    Object value;
    Entry next;
    final int hash;

    Entry(int h, Object k, Object v, Entry n) {
        value = v;
        next = n;
        key = k;
        hash = h;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof Entry)) return false;
        Entry e = (Entry) o;
        Object k1 = key;
        Object k2 = e.key;
        if (!(k1 == k2 || (k1 != null && k1.equals(k2)))) return false;
        Object v1 = value;
        Object v2 = e.value;
        return v1 == v2 || (v1 != null && v1.equals(v2));
    }

     public final int hashCode() {
        // Follows the same rule as equals: the key and value hash codes are XORed, and a null
        // counts as 0.
        return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
    }

    public final String toString() {
        return new StringBuffer().append(key).append("=").append(value).toString();
    }
}
