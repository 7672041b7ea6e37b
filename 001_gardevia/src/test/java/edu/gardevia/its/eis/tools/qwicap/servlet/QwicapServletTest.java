/*
 * Runs QwicapServlet inside an embedded Jetty server on a loopback port and drives small Runnable
 * applications through real HTTP exchanges. start builds one ServletContextHandler per path, each
 * naming its application class and offered languages as init parameters, and stores the server's
 * root URL in Base, which get, post and greet prefix to every path. Each test makes its own
 * cookie-holding client, so it gets its own session. Each page is answered with the qwicap-form-id
 * value that formID pulls from the previous response. The applications report what they see by
 * writing it into the page, which the tests check by substring.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;
import edu.gardevia.its.eis.tools.table.Table;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** QwicapServlet in Jetty on a loopback port, driven by an HTTP client with cookies. Other tests of the package share its harness. */
public class QwicapServletTest {

	/**
	 * Captures the digits of the hidden qwicap-form-id value with either quote style; the id
	 * changes from page to page, so each post must echo the latest one.
	 */
	private static final Pattern kFormID = Pattern.compile("name=['\"]qwicap-form-id['\"] value=['\"](\\d+)['\"]");

	/**
	 * Set by start and stopped once by stop after all tests of the class.
	 */
	private static Server Srv;
	/**
	 * Scheme, host and port with no trailing slash, so every path passed to get or post starts
	 * with a slash.
	 */
	static String Base;

	/** Greets whoever is typed into the first form; the second form's Quit button ends it. */
	public static class GreetApp implements Runnable {
		/**
		 * Volatile because the test thread replaces it before a run while an application thread
		 * counts it down; it is counted down only when an Error escapes the application.
		 */
		static volatile CountDownLatch Unwound = new CountDownLatch(1);
		/**
		 * Reassigned by every GreetApp run on both /greet and /stats, so it holds the recorder of
		 * the most recently started session.
		 */
		static volatile ServiceDataRecorder Recorder;
		private final Qwicap Q;
		public GreetApp(final Qwicap Q) { this.Q = Q; }
		@Override public void run() {
			Recorder = Q.getSessionContext().getApplicationServices().getServiceDataRecorder();
			try {
				// The page has two forms: form 0 posts who and go, and form 1, the only one with
				// an id, posts quit, which is why quitting uses formID index 1.
				final MutableMarkup Page = new XMLString("<html><body><p id='msg'>Hello</p><form method='post' action=''><input type='text' name='who'/><input type='submit' name='go' value='Go'/></form><form id='quit' method='post' action=''><input type='submit' name='quit' value='Quit'/></form></body></html>").getMutable();
				// Count numbers the answered prompts from 1, so the nth submission of a session
				// shows "#n".
				for (int Count = 1; true; ++Count) {
					final Form F = Q.prompt(Page);
					// The submitted form is told apart by its id attribute, and returning from run
					// ends the application.
					if ("quit".equals(F.getMatch().getAttribute("id"))) return;
					final String Who = F.getControlValue("who");
					// A one-second inactivity limit lets the expiry test see the session end after
					// a short sleep.
					if ("expire".equals(Who)) Q.getContext().getRequest().getSession().setMaxInactiveInterval(1);
					Page.get("#msg").get(0).setContent("Hello, " + Who + " #" + Count);
				}
			}
			catch (Error E) {
				// The latch is counted before rethrowing, so the Error still unwinds the
				// application thread.
				Unwound.countDown();
				throw E;
			}
			catch (Exception E) {
				// run cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(E);
			}
		}
	}

	/** Reports what its Context gives, on the first hit and the next. */
	public static class ContextApp implements Runnable {
		private final Qwicap Q;
		public ContextApp(final Qwicap Q) { this.Q = Q; }
		@Override public void run() {
			try {
				final Context C = Q.getContext();
				final StringBuilder Out = new StringBuilder();
				// Builds a space-separated report whose first fields the test expects as
				// "/ctx/start true ContextApp".
				Out.append(C.getRequest().getRequestURI()).append(' ').append(C.getResponse() != null).append(' ').append(C.getServlet().getClientClass().getSimpleName());
				// Both lookups resolve "/data.txt" against the context's resource base, where
				// start wrote data.txt.
				Out.append(' ').append(C.getFile("/data.txt").exists()).append(' ').append(C.getExistingFile("/data.txt").getName());
				try (InputStream In = C.getResource("/data.txt").openStream()) { Out.append(' ').append(new String(In.readAllBytes(), StandardCharsets.UTF_8).trim()); }
				// The marker is appended only when the expected exception is thrown.
				try { C.getExistingFile("/none.txt"); } catch (FileNotFoundException E) { Out.append(" no-file"); }
				// The test expects "reserved" here, so a name with the qwicap- prefix is rejected
				// by setSessionAttribute.
				try { C.setSessionAttribute("qwicap-x", "y"); } catch (IllegalArgumentException E) { Out.append(" reserved"); }
				// Stored as an Integer 41 before the first page and read back after the next hit,
				// so "count 42" shows the attribute lasted across requests.
				C.setSessionAttribute("count", 41);
				final MutableMarkup Page = new XMLString("<html><body><p id='msg'>" + Out + "</p><form method='post' action=''><input type='text' name='n'/></form></body></html>").getMutable();
				Q.prompt(Page);
				Page.get("#msg").get(0).setContent("count " + ((Integer)C.getSessionAttribute("count") + 1));
				// A second prompt keeps the application waiting so that its updated page is
				// served.
				Q.prompt(Page);
			}
			catch (Exception E) {
				throw new RuntimeException(E);
			}
		}
	}

	/** Shows a string, a parsed and formatted number and a date in the session's language, from i18nXMLPropertiesLocaleChainTest's files. */
	public static class I18nApp implements Runnable {
		/**
		 * A fixed instant in epoch milliseconds, so the test can format the same date with its own
		 * formatter.
		 */
		static final long kDay = 1579089600000L;
		private final Qwicap Q;
		public I18nApp(final Qwicap Q) { this.Q = Q; }
		@Override public void run() {
			try {
				// Lookups use the property files of i18nXMLPropertiesLocaleChainTest, in the
				// language chosen for this session.
				final i18nServices S = Q.geti18n(i18nXMLPropertiesLocaleChainTest.class);
				// "1234,5" is parsed in the session's locale; under fr-CA the comma is the decimal
				// separator, giving 1234.5, which is then formatted back.
				Q.prompt(new XMLString("<html><body><p>" + S.getString("greeting") + "|" + S.formatNumber(S.parseDecimal("1234,5")) + "|" + S.formatDate(kDay) + "</p></body></html>").getMutable());
			}
			catch (Exception E) {
				throw new RuntimeException(E);
			}
		}
	}

	/** A "tick" filter made before the first page counts; a "leave" filter made on the first page would say "left". */
	public static class FilterApp implements Runnable {
		private final Qwicap Q;
		public FilterApp(final Qwicap Q) { this.Q = Q; }
		@Override public void run() {
			try {
				final MutableMarkup Page = new XMLString("<html><body><p id='msg'>start</p><form method='post' action=''><input type='text' name='n'/></form></body></html>").getMutable();
				// A one-element array lets the lambda increment a count, since captured locals
				// must be effectively final.
				final int[] Ticks = { 0 };
				// Added before the first page, so the test's "?tick" hits update the message:
				// "tick 1", then "tick 2".
				Q.addFilter("tick", () -> Page.get("#msg").get(0).setContent("tick " + ++Ticks[0]));
				Q.prompt(Page);
				// Added only after the first page is answered; the test's "?leave" hit still shows
				// "tick 1", not "left".
				Q.addFilter("leave", () -> Page.get("#msg").get(0).setContent("left"));
				while (true) Page.get("#msg").get(0).setContent("n=" + Q.prompt(Page).getControlValue("n"));
			}
			catch (Exception E) {
				throw new RuntimeException(E);
			}
		}
	}

	@BeforeClass public static void start() throws Exception {
		// One temporary directory serves as the resource base of every context.
		final Path WebDir = Files.createTempDirectory("qwicap-web");
		Files.writeString(WebDir.resolve("data.txt"), "data-file");
		// /greet and /stats both run GreetApp but in separate contexts, so the statistics test
		// sees only its own sessions; /i18n offers English and Canadian French.
		start(context("/greet", WebDir, GreetApp.class, "en"), context("/ctx", WebDir, ContextApp.class, "en"), context("/stats", WebDir, GreetApp.class, "en"),
			context("/i18n", WebDir, I18nApp.class, "en, fr-ca"), context("/flt", WebDir, FilterApp.class, "en"));
	}

	static void start(final ServletContextHandler... Contexts) throws Exception {
		Srv = new Server();
		final ServerConnector Connector = new ServerConnector(Srv);
		Connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port.
		Connector.setPort(0);
		Srv.addConnector(Connector);
		Srv.setHandler(new ContextHandlerCollection(Contexts));
		Srv.start();
		// The chosen port is known only after start, so Base is built last.
		Base = "http://127.0.0.1:" + Connector.getLocalPort();
	}

	static ServletContextHandler context(final String Path, final java.nio.file.Path WebDir, final Class<?> App, final String Languages) {
		// The SESSIONS option gives each context HTTP sessions, which the cookie-based tests
		// depend on.
		final ServletContextHandler Ctxt = new ServletContextHandler(ServletContextHandler.SESSIONS);
		Ctxt.setContextPath(Path);
		Ctxt.setResourceBase(WebDir.toString());
		// Mapping to "/" sends every path under the context, such as /ctx/start, to the servlet.
		final ServletHolder Holder = Ctxt.addServlet(QwicapServlet.class, "/");
		Holder.setInitParameter("application-class", App.getName());
		Holder.setInitParameter("languages", Languages);
		return Ctxt;
	}

	@AfterClass public static void stop() throws Exception { Srv.stop(); }

	/**
	 * A new CookieManager per client gives each client its own session cookie.
	 */
	static HttpClient client() { return HttpClient.newBuilder().cookieHandler(new CookieManager()).build(); }

	static String get(final HttpClient Client, final String Path) throws Exception {
		return Client.send(HttpRequest.newBuilder(URI.create(Base + Path)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	static String post(final HttpClient Client, final String Path, final String ContentType, final String Body) throws Exception {
		// The Content-Type is sent as given, so tests can post multipart or malformed types; the
		// body is encoded as UTF-8.
		final HttpRequest Req = HttpRequest.newBuilder(URI.create(Base + Path)).header("Content-Type", ContentType).POST(HttpRequest.BodyPublishers.ofString(Body, StandardCharsets.UTF_8)).build();
		return Client.send(Req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	static String greet(final HttpClient Client, final String Page, final String Who) throws Exception {
		// Who is placed into the body unencoded, so callers must URL-encode it, as with
		// "Z%C3%BCrich+Ost".
		return post(Client, "/greet/", "application/x-www-form-urlencoded", "who=" + Who + "&go=Go&qwicap-form-id=" + formID(Page, 0));
	}

	static String formID(final String Page, final int Index) {
		final Matcher M = kFormID.matcher(Page);
		// Asserts that each of the first Index+1 form ids exists; Index 1 skips form 0's id and
		// returns the quit form's.
		for (int I = 0; I <= Index; ++I) assertTrue(Page, M.find());
		return M.group(1);
	}

	@Test public void getStartsTheApplicationAndPostGivesTheNextPage() throws Exception {
		final HttpClient Client = client();
		final String First = get(Client, "/greet/");
		assertTrue(First, First.contains("<p id='msg'>Hello</p>"));
		final String Second = greet(Client, First, "Ann");
		assertTrue(Second, Second.contains("Hello, Ann #1"));
		// Each page carries a fresh form id.
		assertNotEquals(formID(First, 0), formID(Second, 0));
		assertTrue(greet(Client, Second, "Bo").contains("Hello, Bo #2"));
	}

	@Test public void requestBodiesAreReadInTheFormsCharacterSet() throws Exception {
		final HttpClient Client = client();
		// The percent-encoded UTF-8 bytes of ü, and + for a space, must decode to "Zürich Ost".
		String Page = greet(Client, get(Client, "/greet/"), "Z%C3%BCrich+Ost");
		assertTrue(Page, Page.contains("Hello, Zürich Ost #1"));
		final String Boundary = "XyZ";
		// Parts are separated by CRLF lines and closed by the boundary followed by "--".
		final String Body = "--XyZ\r\nContent-Disposition: form-data; name=\"who\"\r\n\r\nMüller\r\n--XyZ\r\nContent-Disposition: form-data; name=\"qwicap-form-id\"\r\n\r\n" + formID(Page, 0) + "\r\n--XyZ--\r\n";
		Page = post(Client, "/greet/", "multipart/form-data; boundary=" + Boundary, Body);
		assertTrue(Page, Page.contains("Hello, Müller #2"));
		// The field name URL-decodes to qwicap-input-submit?name=who&value=Cy, and the page shows
		// Cy, so such a name alone sets who.
		Page = post(Client, "/greet/", "application/x-www-form-urlencoded", "qwicap-input-submit%3Fname%3Dwho%26value%3DCy=Go&qwicap-form-id=" + formID(Page, 0));
		assertTrue(Page, Page.contains("Hello, Cy #3"));
		// A malformed Content-Type gives no values, and the application carries on.
		final String Again = post(Client, "/greet/", "text / html", "who=X");
		// No form id and no values reach the application, so who is empty, leaving two spaces, and
		// the count goes on to 4.
		assertTrue(Again, Again.contains("Hello,  #4"));
	}

	@Test public void twoCookieJarsGetTwoApplications() throws Exception {
		final HttpClient A = client(), B = client();
		final String PageA = get(A, "/greet/"), PageB = get(B, "/greet/");
		assertTrue(greet(A, PageA, "Ann").contains("Hello, Ann #1"));
		// Both show #1, so the two sessions share no counter.
		assertTrue(greet(B, PageB, "Bea").contains("Hello, Bea #1"));
	}

	@Test public void theEndOfTheApplicationClosesTheSession() throws Exception {
		final HttpClient Client = client();
		final String Page = greet(Client, get(Client, "/greet/"), "Ann");
		final String End = post(Client, "/greet/", "application/x-www-form-urlencoded", "quit=Quit&qwicap-form-id=" + formID(Page, 1));
		assertTrue(End, End.contains("The application has ended."));
		// After the end, a new GET starts a fresh application on its first page.
		final String Next = get(Client, "/greet/");
		assertTrue(Next, Next.contains("<p id='msg'>Hello</p>"));
	}

	@Test public void anExpiredSessionUnwindsTheWaitingApplication() throws Exception {
		// A fresh latch keeps an earlier run's count from satisfying the await.
		GreetApp.Unwound = new CountDownLatch(1);
		final HttpClient Client = client();
		assertTrue(greet(Client, get(Client, "/greet/"), "expire").contains("Hello, expire #1"));
		// Sleeps beyond the one-second limit set by the "expire" submission.
		Thread.sleep(2200);
		final String Next = get(Client, "/greet/");
		// Waits up to five seconds for the waiting application to be unwound.
		assertTrue(GreetApp.Unwound.await(5, TimeUnit.SECONDS));
		assertTrue(Next, Next.contains("<p id='msg'>Hello</p>"));
	}

	@Test public void contextGivesHitFilesAndSessionAttributes() throws Exception {
		final HttpClient Client = client();
		// getRequestURI includes the context path, hence "/ctx/start" in the report.
		final String First = get(Client, "/ctx/start");
		assertTrue(First, First.contains("/ctx/start true ContextApp true data.txt data-file no-file reserved"));
		final String Second = post(Client, "/ctx/", "application/x-www-form-urlencoded", "n=1&qwicap-form-id=" + formID(First, 0));
		assertTrue(Second, Second.contains("count 42"));
	}

	// The session's language comes from Accept-Language, and an application class gets its strings, numbers and dates in it.
	@Test public void anApplicationClassGetsTheSessionsLanguage() throws Exception {
		// German is not offered, so fr-CA at q=0.8 is chosen over the default en.
		final String Page = client().send(HttpRequest.newBuilder(URI.create(Base + "/i18n/")).header("Accept-Language", "de, fr-CA;q=0.8").build(), HttpResponse.BodyHandlers.ofString()).body();
		// The expected text is built with the JDK's own fr-CA formatters, so the test follows
		// whatever locale data the JDK has.
		final String Expected = "Allô|" + NumberFormat.getNumberInstance(Locale.CANADA_FRENCH).format(1234.5) + "|" + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CANADA_FRENCH).format(new Date(I18nApp.kDay));
		assertTrue(Page, Page.contains(Expected));
		// A malformed header is taken as none: the application's default language.
		final String Default = client().send(HttpRequest.newBuilder(URI.create(Base + "/i18n/")).header("Accept-Language", "fr;q=x").build(), HttpResponse.BodyHandlers.ofString()).body();
		// "q=x" is not a number, and the page falls back to the English greeting.
		assertTrue(Default, Default.contains("<p>Hello|"));
	}

	// A session's hits and its end reach the statistics, whose table is logged at FINE when the last session ends.
	@Test public void hitsAndSessionsReachTheServiceStatistics() throws Exception {
		final CountDownLatch Logged = new CountDownLatch(1);
		final Logger Log = Logger.getLogger(ServiceDataRecorder.class.getName());
		final Handler Catcher = new Handler() {
			// The prefix includes this context's path, so logs from other contexts do not count.
			@Override public void publish(final LogRecord Rec) { if (Rec.getMessage().startsWith("No active threads. Qwicap status for /stats:")) Logged.countDown(); }
			@Override public void flush() { }
			@Override public void close() { }
		};
		// The message is logged at FINE; setLevel(null) in finally makes the logger inherit its
		// parent's level again.
		Log.setLevel(Level.FINE);
		Log.addHandler(Catcher);
		try {
			final HttpClient Client = client();
			get(Client, "/stats/");
			// A post with no form id and an unknown field still returns a page whose quit form is
			// answered next.
			final String Page = post(Client, "/stats/", "application/x-www-form-urlencoded", "stranger=1");
			post(Client, "/stats/", "application/x-www-form-urlencoded", "quit=Quit&qwicap-form-id=" + formID(Page, 1));
			assertTrue(Logged.await(5, TimeUnit.SECONDS));
		}
		finally {
			Log.removeHandler(Catcher);
			Log.setLevel(null);
		}
		final ServiceDataRecorder Recorder = GreetApp.Recorder;
		Table T = Recorder.getGatheredData(false);
		// The last hit is counted once its servlet thread is done.
		for (int I = 0; I < 50 && !"3".equals(T.get(9, T.getRowCount() - 1).getValueFormatted().toString()); ++I) {
			// Polls at most 50 times, 100 ms apart, for column 9 of the last row to reach 3, which
			// matches the three hits sent above.
			Thread.sleep(100);
			T = Recorder.getGatheredData(false);
		}
		final StringBuilder Cells = new StringBuilder();
		for (final int Col : new int[] { 3, 6, 7, 9, 10 }) Cells.append(T.get(Col, T.getRowCount() - 1).getValueFormatted()).append(' ');
		// Each cell is followed by a space, hence the trailing space.
		assertEquals("1/0 1 0 3 1 ", Cells.toString());
	}

	// A filter made before any page runs its action when its trigger comes in; one made on a page
	// abandons that page instead, inside promptLow, and the application carries on.
	@Test public void filtersRunTheirActionOrAbandonTheirPage() throws Exception {
		final HttpClient Client = client();
		get(Client, "/flt/");
		// The query string alone triggers the filter made before the first page.
		String Page = get(Client, "/flt/?tick");
		assertTrue(Page, Page.contains(">tick 1<"));
		// Answering the first page lets the application add the leave filter.
		Page = post(Client, "/flt/", "application/x-www-form-urlencoded", "n=1&qwicap-form-id=" + formID(Page, 0));
		Page = get(Client, "/flt/?leave");
		assertTrue(Page, Page.contains(">tick 1<"));
		// The tick filter still acts after the leave hit, so its count goes on to 2.
		assertTrue(get(Client, "/flt/?tick").contains(">tick 2<"));
		Page = post(Client, "/flt/", "application/x-www-form-urlencoded", "n=5&qwicap-form-id=" + formID(Page, 0));
		// The application still answers the form id from the leave hit's page.
		assertTrue(Page, Page.contains(">n=5<"));
	}

}
