package com.ixvodex.msg.client.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe map whose entries expire a fixed time after they were put. Null values are
 * allowed: containsCache tells a stored null from a missing key.
 */
public class Cache<K, V> {
	private final long mExpireMillis;
	private final LinkedHashMap<K, Entry<V>> mMap = new LinkedHashMap<K, Entry<V>>();

	private static class Entry<V> {
		final V mValue;
		final long mExpireAt;

		Entry(V value, long expireAt) {
			mValue = value;
			mExpireAt = expireAt;
		}
	}

	public Cache(long expireMillis) {
		mExpireMillis = expireMillis;
	}

	public synchronized void put(K key, V value) {
		purge();
		mMap.remove(key);
		mMap.put(key, new Entry<V>(value, System.currentTimeMillis() + mExpireMillis));
	}

	public synchronized V get(K key) {
		purge();
		Entry<V> e = mMap.get(key);
		return e == null ? null : e.mValue;
	}

	public synchronized V remove(K key) {
		purge();
		Entry<V> e = mMap.remove(key);
		return e == null ? null : e.mValue;
	}

	public synchronized boolean containsCache(K key) {
		purge();
		return mMap.containsKey(key);
	}

	public synchronized void clear() {
		mMap.clear();
	}

	/**
	 * Entries are kept in put order and share one lifetime, so the expired ones are at the head.
	 */
	private void purge() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<K, Entry<V>>> it = mMap.entrySet().iterator();
		while (it.hasNext() && it.next().getValue().mExpireAt <= now) {
			it.remove();
		}
	}
}
