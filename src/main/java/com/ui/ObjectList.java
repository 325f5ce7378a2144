/*
 * A growable array of objects that supports appending, counting and copying out. The backing array
 * starts with 16 slots.
 */
package com.ui;

public final class ObjectList {
	private int count;

	private Object[] elements;

	public ObjectList() {
		elements = new Object[16];
	}

	public final void add(Object obj) {
		if (count >= elements.length) {
			final Object[] old = elements;
			// The array grows by half plus one, so 16 slots become 25.
			elements = new Object[elements.length + (elements.length >> 1) + 1];
			System.arraycopy(old, 0, elements, 0, old.length);
		}
		elements[count++] = obj;
	}

	public final int size() {
		return count;
	}

	public final void copyInto(Object[] dest) {
		// Only the first min(dest length, count) elements are copied.
		int max = dest.length > count ? count : dest.length;
		for (int i = 0; i < max; i++) {
			dest[i] = elements[i];
		}
	}
}
