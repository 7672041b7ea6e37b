package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLDocument;
import edu.gardevia.its.eis.tools.table.lltable.MutableLLTable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

/**
One document of the cache. Its bytes, and its parsed XML when asked for, are kept and read again only when
the document's modification time changes.
*/
final class DocumentSource {

	private final DocumentCache Cache;
	private final URL DocURL;
	private byte[] Bytes;
	private XMLDocument XML;
	private long LastModified;
	private boolean Missing;
	private int AccessCount, CacheHits, CacheMisses, XMLCount, BytesCount, WriteCount;

	DocumentSource(final DocumentCache Cache, final URL DocURL) {
		this.Cache = Cache;
		this.DocURL = DocURL;
	}

	synchronized DocumentSource incrementAccessCount() { ++AccessCount; return this; }

	/** Loads the bytes, unless the copy held is current; throws FileNotFoundException if there is no document. */
	private synchronized byte[] load() throws IOException {
		final URLConnection Conn = DocURL.openConnection();
		final long Modified = Conn.getLastModified();
		try (InputStream In = Conn.getInputStream()) {
			Missing = false;
			if (Bytes != null && Modified == LastModified) ++CacheHits;
			else {
				++CacheMisses;
				Bytes = In.readAllBytes();
				XML = null;
				LastModified = Modified;
			}
		}
		catch (FileNotFoundException E) {
			Missing = true;
			Bytes = null;
			XML = null;
			throw E;
		}
		return Bytes;
	}

	/** Opens the document without reading it, so that only the reading that follows counts a cache hit or miss. */
	synchronized boolean exists() {
		try (InputStream In = DocURL.openStream()) {
			Missing = false;
			return true;
		}
		catch (IOException E) {
			Missing = true;
			return false;
		}
	}

	DocumentSource checkExists() throws IOException {
		if (!exists()) throw new FileNotFoundException("The document \"" + DocURL + "\" does not exist.");
		return this;
	}

	synchronized XMLDocument getXML() throws TagException, IOException {
		++XMLCount;
		final byte[] Current = load();
		if (XML == null) XML = new XMLDocument(DocURL.toString(), Current);
		return XML;
	}

	synchronized byte[] getBytes() throws IOException {
		++BytesCount;
		return load();
	}

	void writeTo(final HttpServletResponse Resp) throws IOException {
		final byte[] Current;
		synchronized (this) { ++WriteCount; Current = load(); }
		final String MIMEType = Cache.guessMIMEType(DocURL.toString());
		// Only the XML default (UTF-8) is declared: a text file's own bytes, or its meta element, tell its charset better than HTTP's ISO-8859-1.
		final String CharSet = new ContentType(MIMEType, new XMLContentTypeDefaultCharSet()).getCharacterSet();
		Resp.setContentType(MIMEType);
		if (CharSet != null) Resp.setCharacterEncoding(CharSet);
		Resp.setContentLength(Current.length);
		Resp.getOutputStream().write(Current);
	}

	void writeTo(final OutputStream Out) throws IOException {
		final byte[] Current;
		synchronized (this) { ++WriteCount; Current = load(); }
		Out.write(Current);
	}

	/** Adds the 12 cells of DocumentCache.getStatus: "Cached Forms" lists the forms held, bytes and XML. */
	synchronized void addStatusData(final MutableLLTable Row, final boolean ResetCounters) {
		final String State = Missing ? "Missing" : (Bytes == null) ? "Not loaded" : "Loaded";
		final String Forms = ((Bytes != null) ? "bytes" : "") + ((XML != null) ? " XML" : "");
		Row.addAll(DocURL.toString(), State, Cache.guessMIMEType(DocURL.toString()), (Bytes == null) ? 0 : Bytes.length, new Date(LastModified), AccessCount, CacheHits, CacheMisses, XMLCount, BytesCount, WriteCount, Forms.trim());
		if (ResetCounters) AccessCount = CacheHits = CacheMisses = XMLCount = BytesCount = WriteCount = 0;
	}

}
