/*
 * Runs two servlet contexts over one temporary web directory: /files, whose FileApp offers a
 * download, and /docs, whose GreetApp serves the directory's documents in the session's language.
 * The tests fetch pages and files over HTTP and check bodies, Content-Type headers and status
 * codes, along with the session timeout, which a filter reads back.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import static edu.gardevia.its.eis.tools.qwicap.servlet.QwicapServletTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Downloads, localized documents and content types through the running servlet. */
public class DownloadsDocumentsTest {

	/** Offers one file with its page; the Quit button ends it. */
	public static class FileApp implements Runnable {
		private final Qwicap Q;
		public FileApp(final Qwicap Q) { this.Q = Q; }
		@Override public void run() {
			try {
				// The link's empty href is replaced by the URL that offerDownload returns; the
				// form's Quit button lets a test end the application.
				final MutableMarkup Page = new XMLString("<html><body><a id='dl' href=''>file</a><form method='post' action=''><input type='submit' name='quit' value='Quit'/></form></body></html>").getMutable();
				// The bytes are ISO-8859-1, so the body reads back as Grüße only if the response
				// names that charset.
				Page.get("#dl").get(0).setAttribute("href", Q.offerDownload("hi+1.txt", "text/plain", "Grüße".getBytes(StandardCharsets.ISO_8859_1)));
				Q.prompt(Page);
			}
			catch (Exception E) {
				// run() cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(E);
			}
		}
	}

	@BeforeClass public static void setUp() throws Exception {
		final Path WebDir = Files.createTempDirectory("qwicap-docs");
		Files.createDirectories(WebDir.resolve("fr-ca"));
		Files.createDirectories(WebDir.resolve("fr"));
		// Each file holds its own relative path, so a body shows which language copy was served.
		for (final String Name : new String[] { "a.xhtml", "fr/a.xhtml", "fr-ca/a.xhtml", "b.txt", "fr/b.txt", "c.css", "fr/d.txt" }) Files.writeString(WebDir.resolve(Name), Name);
		final ServletContextHandler Files = context("/files", WebDir, FileApp.class, "en");
		Files.getSessionHandler().setMaxInactiveInterval(600);
		// Answers /timeout with the session's current timeout in seconds, so tests can watch it
		// change.
		final Filter Timeout = (Req, Resp, Chain) -> Resp.getWriter().print(((HttpServletRequest)Req).getSession().getMaxInactiveInterval());
		Files.addFilter(new FilterHolder(Timeout), "/timeout", EnumSet.of(DispatcherType.REQUEST));
		// /docs is set up with the languages en, fr-ca and fr.
		start(Files, context("/docs", WebDir, GreetApp.class, "en, fr-ca, fr"));
	}

	@AfterClass public static void tearDown() throws Exception { stop(); }

	private static HttpResponse<String> fetch(final HttpClient Client, final String Path, final String Language) throws Exception {
		return Client.send(HttpRequest.newBuilder(URI.create(Base + Path)).header("Accept-Language", Language).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The body and the Content-Type of a response. */
	private static String typed(final HttpResponse<String> Resp) { return Resp.body() + " " + Resp.headers().firstValue("Content-Type").orElse("").toLowerCase().replace(" ", ""); }

	/**
	 * Returns the first href in the page; the assertion message is the page itself.
	 */
	private static String link(final String Page) {
		final Matcher M = Pattern.compile("href=['\"]([^'\"]+)['\"]").matcher(Page);
		assertTrue(Page, M.find());
		return M.group(1);
	}

	@Test public void aPageOffersAFileByItsLink() throws Exception {
		final HttpClient Client = client();
		final String Link = link(get(Client, "/files/"));
		assertEquals("Grüße text/plain;charset=iso-8859-1", typed(fetch(Client, "/files/" + Link, "en")));
		// A download path that was never offered gets 404.
		assertEquals(404, fetch(Client, "/files/qwicap-download/0/hi.txt", "en").statusCode());
	}

	@Test public void filesLingerInASessionExpiringIn30sUntilANewApplicationStarts() throws Exception {
		final HttpClient Client = client();
		final String Page = get(Client, "/files/");
		assertEquals("600", get(Client, "/files/timeout"));
		// Quitting ends the application; its download stays reachable while the session timeout
		// drops from 600 to 30 seconds.
		assertTrue(post(Client, "/files/", "application/x-www-form-urlencoded", "quit=Quit&qwicap-form-id=" + formID(Page, 0)).contains("The application has ended."));
		assertEquals("30", get(Client, "/files/timeout"));
		assertEquals("Grüße", fetch(Client, "/files/" + link(Page), "en").body());
		get(Client, "/files/");
		// A new request starts a new application, which restores the timeout and drops the old
		// download.
		assertEquals("600", get(Client, "/files/timeout"));
		assertEquals(404, fetch(Client, "/files/" + link(Page), "en").statusCode());
	}

	@Test public void documentsComeInTheSessionsLanguageWithTheirMIMEType() throws Exception {
		final HttpClient Client = client();
		// This first request prefers Canadian French and fixes the session's language; later
		// requests that say en don't change it.
		fetch(Client, "/docs/", "fr-CA, en;q=0.5");
		assertEquals("fr-ca/a.xhtml application/xhtml+xml;charset=utf-8", typed(fetch(Client, "/docs/a.xhtml", "en")));
		// There is no fr-ca/b.txt, so the fr copy is served; unlike the xhtml, text/plain carries
		// no charset here.
		assertEquals("fr/b.txt text/plain", typed(fetch(Client, "/docs/b.txt", "en")));
		assertEquals("c.css text/css", typed(fetch(Client, "/docs/c.css", "en")));
		// A copy in a language folder only, and a missing file of a known type, which is no hit of the application.
		assertEquals("fr/d.txt", fetch(Client, "/docs/d.txt", "en").body());
		assertEquals(404, fetch(Client, "/docs/favicon.ico", "en").statusCode());
		// Without a session's application, the copy at the root.
		assertEquals("a.xhtml", fetch(client(), "/docs/a.xhtml", "fr-CA").body());
	}

	@Test public void aBodyIsReadInTheCharsetItsContentTypeNames() throws Exception {
		final HttpClient Client = client();
		final String Page = get(Client, "/docs/");
		// %FC is ü in ISO-8859-1; the greeting shows Müller only if the body is decoded in the
		// charset that the request names.
		final String Next = post(Client, "/docs/", "application/x-www-form-urlencoded; charset=ISO-8859-1", "who=M%FCller&go=Go&qwicap-form-id=" + formID(Page, 0));
		assertTrue(Next, Next.contains("Hello, Müller #1"));
	}

}
