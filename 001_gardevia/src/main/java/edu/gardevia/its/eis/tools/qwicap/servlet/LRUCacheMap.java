package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
A map in access order. When it grows past MaxSize, the least recently used entries are discarded until
PruneSize remain. Not thread-safe; callers lock it.
*/
class LRUCacheMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int PruneSize;
	private final int MaxSize;
	private int DiscardCount;

	LRUCacheMap(final int PruneSize, final int MaxSize) {
		super(PruneSize, 0.75f, true);
		this.PruneSize = PruneSize;
		this.MaxSize = MaxSize;
	}

	@Override public V put(final K Key, final V Value) {
		final V Old = super.put(Key, Value);
		if (size() > MaxSize) {
			final Iterator<Map.Entry<K, V>> Entries = entrySet().iterator();
			while (size() > PruneSize) {
				Entries.next();
				Entries.remove();
				++DiscardCount;
			}
		}
		return Old;
	}

	int getDiscardCount(final boolean Reset) {
		final int Count = DiscardCount;
		if (Reset) DiscardCount = 0;
		return Count;
	}

}
