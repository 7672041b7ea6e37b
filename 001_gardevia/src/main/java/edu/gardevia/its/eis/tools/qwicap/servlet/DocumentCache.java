/*
 * Keeps one DocumentSource per document URL string in an LRU map sized from the document census,
 * so repeated requests for the same document share that source and its counters. File arguments
 * are first turned into file URLs; each accessor looks up or creates the source under the map's
 * lock, bumps its access count, calls checkExists on it and then delegates the reading or writing
 * to it. getStatus gathers one row per cached source into a table sorted by URL.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLDocument;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.lltable.MutableLLTable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

/**
Central cache for information retrieved from documents, keyed by document URL.
*/
class DocumentCache {

	private static final int kArbitraryDocCountIncrease = 10; // arbitrary headroom added to the expected document count
	
	private final LRUCacheMap<String, DocumentSource> Cache;
	
	private final MIMETypeGuesser MIMEGuesser;
	
	private final DocumentCensus Census;
	
	DocumentCache(final MIMETypeGuesser MIMEGuesser, final DocumentCensus DocCensus, final int LocalizationCount) {
		// Names times (localizations + 1) plus headroom: 40 names and 2 localizations give 40 * 3
		// + 10 = 130, passed to the map as the first argument and 260 as the second.
		final int PotentialDocCount = (DocCensus.getDocumentNameCount() * (LocalizationCount + 1)) + kArbitraryDocCountIncrease;
		this.MIMEGuesser = MIMEGuesser;
		this.Cache = new LRUCacheMap<String, DocumentSource>(PotentialDocCount, PotentialDocCount * 2);
		this.Census = DocCensus;
	}
	
	DocumentCensus getCensus() { return Census; }
	
	int getDiscardCount(final boolean Reset) { return Cache.getDiscardCount(Reset); }
	
	String guessMIMEType(final String URLStr) { return MIMEGuesser.getGuess(URLStr); }
	
	DocumentSource getDocumentSource(final File DocFile) throws MalformedURLException { return getDocumentSource(DocFile.toURI().toURL()); }
	
	DocumentSource getDocumentSource(final URL DocURL) {
		final String DocURLStr = DocURL.toString();
		DocumentSource DocSrc;
		// Lookup and insertion share one lock so that two threads asking for the same uncached URL
		// cannot each create and store a separate source; the access count is bumped after the
		// lock is released.
		synchronized (Cache) {
			DocSrc = Cache.get(DocURLStr);
			if (DocSrc == null) {
				DocSrc = new DocumentSource(this, DocURL); 
				Cache.put(DocURLStr, DocSrc);
			}
		}
		// The value returned by incrementAccessCount is what every caller receives and chains its
		// next call on.
		return DocSrc.incrementAccessCount();		
	}

	XMLDocument getXMLDocument(final URL DocURL) throws TagException, IOException { return getDocumentSource(DocURL).checkExists().getXML(); }

	XMLDocument getXMLDocument(final File DocFile) throws TagException, IOException { return getDocumentSource(DocFile).checkExists().getXML(); }

	byte[] getBytes(final URL DocURL) throws IOException { return getDocumentSource(DocURL).checkExists().getBytes(); }

	byte[] getBytes(final File DocFile) throws IOException { return getDocumentSource(DocFile).checkExists().getBytes(); }

	void writeTo(final URL DocURL, final HttpServletResponse Resp) throws IOException { getDocumentSource(DocURL).checkExists().writeTo(Resp); }

	void writeTo(final URL DocURL, final OutputStream Out) throws IOException { getDocumentSource(DocURL).checkExists().writeTo(Out); }

	void writeTo(final File DocFile, final HttpServletResponse Resp) throws IOException { getDocumentSource(DocFile).checkExists().writeTo(Resp); }

	void writeTo(final File DocFile, final OutputStream Out) throws IOException { getDocumentSource(DocFile).checkExists().writeTo(Out); }

	/** Gets the status data for all documents currently in the cache. */
	Table getStatus(final boolean ResetCounters) {
		final MutableLLTable T = new MutableLLTable().setColNames("Document URL", "State", "Content\nType", "Bytes", "Last Modified", "Access\nCount", "Cache\nHits", "Cache\nMisses", "getXML\nCount", "getBytes\nCount", "writeTo\nCount", "Cached\nForms");
    // Iterating the values under the same lock as getDocumentSource keeps concurrent insertions
    // from changing the map during the walk; ResetCounters is passed on to each source.
    synchronized (Cache) { for (final DocumentSource DocSrc : Cache.values()) DocSrc.addStatusData(T.addRow(), ResetCounters); }
		// Rows are sorted ascending by column 0, the document URL.
		return T.sortRowsAscending(0);
	}
	
}
