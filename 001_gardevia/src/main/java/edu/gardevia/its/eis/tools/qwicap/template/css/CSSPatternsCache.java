package edu.gardevia.its.eis.tools.qwicap.template.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of CSSPatterns, implemented as an LRU (least-recently used) cache using a <code>LinkedHashMap</code>, fronted
 * by the most recently used patterns so that repeated requests for the same string skip the map lookup.
 */
public final class CSSPatternsCache {


	// Maximum number of distinct pattern strings kept in the cache.
	private static final int kPruneToLength = 100;


	private MRUCache Cache;
	private String MRUPatsStr;
	private CSSPatterns MRUPats;
	private final Object CacheSynch = new Object();


	public CSSPatterns getCSSPatterns(String PatsStr) {

		CSSPatterns Pats = null;
		synchronized (CacheSynch) {
			// Reuse the most recently used patterns when the same string is requested again. The
			// string and its patterns are read and written together under the lock, and get
			// reorders the access-ordered map, so it runs under the lock as well.
			if (PatsStr.equals(MRUPatsStr)) return MRUPats;
			if (Cache != null) Pats = Cache.get(PatsStr);
			else Cache = new MRUCache(kPruneToLength);
		}
		if (Pats == null) {
			// Parsing happens outside the lock. Two threads asking for the same new string can
			// both parse it, and the later put replaces the earlier entry.
			Pats = new CSSPatterns(PatsStr);
			synchronized (CacheSynch) { Cache.put(PatsStr, Pats); }
		}
		synchronized (CacheSynch) {
			MRUPatsStr = PatsStr;
			MRUPats = Pats;
		}

		return Pats;
	}


	private final static class MRUCache extends LinkedHashMap<String, CSSPatterns> {


		private final int MaxSize;


		MRUCache(int MaxSize) {
			// With MaxSize 100 the capacity is 134, so 100 entries stay under the 0.75 load
			// factor. Passing true selects access order, so get refreshes an entry.
			super((int) (MaxSize * 4.0 / 3.0 + 1.0), 0.75f, true);
			this.MaxSize = MaxSize;
		}


		@Override
		protected boolean removeEldestEntry(Map.Entry<String, CSSPatterns> Eldest) {
			// Once a put takes the size past MaxSize, the least recently accessed entry is
			// evicted.
			return size() > MaxSize;
		}

	}


}
