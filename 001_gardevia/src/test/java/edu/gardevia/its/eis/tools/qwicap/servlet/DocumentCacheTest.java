/*
 * Exercises DocumentCache's eviction and its status table, whose columns hold the URL, state, MIME
 * type, size and per-document counters.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;

import edu.gardevia.its.eis.tools.table.Table;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class DocumentCacheTest {

	/** A census of no names and no localizations gives a cache that keeps 10 documents once it grows past 20. */
	private static DocumentCache cache() { return new DocumentCache(new MIMETypeGuesser(null), new DocumentCensus(0, 0), 0); }

	/**
	 * Joins the values at the given columns of row Y with single spaces, so a whole row can be
	 * compared as one string.
	 */
	private static String row(final Table T, final int Y, final int... Cols) {
		final StringBuilder Out = new StringBuilder();
		for (final int X : Cols) Out.append(T.get(X, Y).getValue()).append(' ');
		return Out.toString().trim();
	}

	@Test public void theLeastRecentlyUsedAreDiscardedAndCounted() throws Exception {
		final DocumentCache Cache = cache();
		final URL Kept = new URL("file:/z.txt");
		// Kept is used before each new URL, so it stays recent and survives trimming; the
		// survivors are d21 to d30 and Kept.
		for (int I = 10; I < 31; ++I) {
			Cache.getDocumentSource(Kept);
			Cache.getDocumentSource(new URL("file:/d" + I + ".txt"));
		}
		// The 21st new document takes the cache to 21 entries: the 11 least recently used go.
		assertEquals(11, Cache.getDiscardCount(true));
		// Reading the count with true reset it, so it now reads zero.
		assertEquals(0, Cache.getDiscardCount(false));
		final Table T = Cache.getStatus(false);
		assertEquals(11, T.getRowCount());
		assertEquals("file:/d21.txt 1", row(T, 0, 0, 5));
		// Kept was fetched once per pass, 21 times for I = 10 to 30.
		assertEquals("file:/z.txt 21", row(T, 10, 0, 5));
	}

	@Test public void theStatusTableCountsEachUseUntilReset() throws Exception {
		final Path File = Files.createTempFile("doc", ".txt");
		Files.writeString(File, "four");
		final DocumentCache Cache = cache();
		Cache.writeTo(File.toFile(), new ByteArrayOutputStream());
		Cache.getBytes(File.toFile());
		Cache.getDocumentSource(new URL("file:/none.txt")).exists();
		// The file was used twice, by writeTo and getBytes; passing true resets the counters after
		// the table is built, as the next call shows.
		Table T = Cache.getStatus(true);
		assertEquals("file:/none.txt Missing 1 0 0", row(T, 0, 0, 1, 5, 6, 7));
		assertEquals("Loaded text/plain 4 2 1 1 0 1 1 bytes", row(T, 1, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11));
		T = Cache.getStatus(false);
		assertEquals("Loaded 0 0 0 0 0 0", row(T, 1, 1, 5, 6, 7, 8, 9, 10));
	}

}
