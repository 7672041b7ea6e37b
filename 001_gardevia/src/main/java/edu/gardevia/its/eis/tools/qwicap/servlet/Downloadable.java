package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletResponse;

/**
A file offered for download by a page. Its link is "qwicap-download/ID/name", relative to the application;
the part after "qwicap-download/" is the key it is found by.
*/
final class Downloadable {

	static final String kPathMarker = "qwicap-download/";

	private static final AtomicInteger NextID = new AtomicInteger();

	private final String FileName;
	private final String ContentType;
	private final String CharSet;
	private final byte[] Bytes;
	private final String SimplifiedURI;

	Downloadable(final String FileName, final String ContentType, final byte[] Bytes) {
		this.FileName = FileName;
		this.ContentType = ContentType;
		CharSet = new HTTPContentType(ContentType).getCharacterSet();
		this.Bytes = Bytes;
		SimplifiedURI = NextID.incrementAndGet() + "/" + FileName;
	}

	/** Gives the part of a decoded request URI after the last "qwicap-download/", or the URI itself. */
	static String simplifyURI(final String DecodedURI) {
		final int At = DecodedURI.lastIndexOf(kPathMarker);
		return (At < 0) ? DecodedURI : DecodedURI.substring(At + kPathMarker.length());
	}

	String getSimplifiedURI() { return SimplifiedURI; }

	void send(final HttpServletResponse Resp) throws IOException {
		Resp.setContentType(ContentType);
		if (CharSet != null) Resp.setCharacterEncoding(CharSet);
		Resp.setContentLength(Bytes.length);
		Resp.setHeader("Content-Disposition", "attachment; filename=\"" + FileName.replace("\"", "") + "\"");
		Resp.getOutputStream().write(Bytes);
	}

}
