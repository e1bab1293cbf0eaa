package com.ixvodex.hissian.result;

import java.io.Serializable;

public final class Pair<F, S> implements Serializable {
	private static final long serialVersionUID = 1L;
	public F first;
	public S second;

	/**
	 * Constructor for a Pair. If a pairing needs to be used as a key, the
	 * elements used to create the pairing need to be immutable. If objects that
	 * have been put into the Pairing are later modified, the hash code will
	 * change, and the object will be at a wrong hash location in the HashMap.
	 */
	public Pair(F f, S s) {
		this.first = f;
		this.second = s;
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null.
	 */
	private static <T> boolean equal(T a, T b) {
		return a == null ? b == null : a.equals(b);
	}

	private int hashOf(Object f) {
		return (null == f ? 0 : f.hashCode());
	}

	public static <FT, ST> Pair<FT, ST> makePair(FT f, ST s) {
		return new Pair<FT, ST>(f, s);
	}

	@Override
	public boolean equals(Object o) {
		// Null or any non-Pair is unequal. Only element equality is compared, not element types.
		Pair<F, S> p = o instanceof Pair ? (Pair<F, S>) o : null;
		return null == p ? false : equal(first, p.first)
				&& equal(second, p.second);
	}

	@Override
	public int hashCode() {
		int fh = hashOf(first);
		int sh = hashOf(second);

		// Mixes the first hash into the second before the XOR, so Pair(a, b) and Pair(b, a)
		// usually hash differently. Null elements count as 0.
		return fh ^ (sh - 0x61c88647 + (fh << 6) + (fh >> 2));
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("first=").append(first).append(".\t").append("second=")
				.append(second);
		return buf.toString();
	}
}
