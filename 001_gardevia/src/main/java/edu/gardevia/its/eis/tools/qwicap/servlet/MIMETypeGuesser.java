package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.net.URLConnection;

import javax.servlet.ServletContext;

/**
Guesses a MIME type from a URL or file name: first from the servlet container's mappings, then from the JVM's.
*/
final class MIMETypeGuesser {

	private final ServletContext SCtxt;

	MIMETypeGuesser(final ServletContext SCtxt) { this.SCtxt = SCtxt; }

	/** Returns the guessed type, or "application/octet-stream" when nothing is known of the name. */
	String getGuess(final String URLStr) {
		String Guess = (SCtxt == null) ? null : SCtxt.getMimeType(URLStr);
		if (Guess == null) Guess = URLConnection.guessContentTypeFromName(URLStr);
		if (Guess == null && (URLStr.endsWith(".xhtml") || URLStr.endsWith(".xml"))) Guess = "application/xhtml+xml";
		return (Guess == null) ? "application/octet-stream" : Guess;
	}

}
