package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

/**
The controller of one session's application. The application runs on its own thread and calls prompt, which
sends a page and waits, in promptLow, until SessionContext.go hands over the next hit.
*/
public class Qwicap {

	private static final Logger Log = Logger.getLogger(Qwicap.class.getName());

	/** Stands in between hits, so Context gets nulls rather than a NullPointerException. */
	private static final HitContext kNoHit = new HitContext(null, null, null);

	/** Unwinds the application's thread after pleaseDie. */
	private static final class Death extends Error {
		private static final long serialVersionUID = 1L;
		Death(final String Reason) { super(Reason); }
	}

	/** The hit being processed, or null between hits; written by SessionContext.go. */
	volatile HitContext HitCtxt;
	/** True while promptLow waits for the next hit; guarded by this object's monitor. */
	boolean ShouldWait;

	private final SessionContext SCtxt;
	private final i18nManager i18n;
	private final PageStack Pages = new PageStack();
	private final Context Ctxt = new Context(this);
	/** The filter actions by trigger; used on the application's thread only. */
	private final HashMap<String, FilterAction> Filters = new HashMap<String, FilterAction>();
	private volatile boolean Done;
	private String DeathReason;
	private int FormIDCount;

	Qwicap(final QwicapApplicationServices AppServices, final SessionContext SCtxt, final HitContext FirstHit) {
		this.SCtxt = SCtxt;
		HitCtxt = FirstHit;
		i18n = new i18nManager(AppServices, FirstHit.getRequest());
	}

	HitContext getHitContext() {
		final HitContext Hit = HitCtxt;
		return (Hit == null) ? kNoHit : Hit;
	}

	SessionContext getSessionContext() { return SCtxt; }

	i18nManager geti18n() { return i18n; }

	/** The session's internationalization services for class C: its localized strings, numbers and dates. */
	public i18nServices geti18n(final Class<?> C) { return i18n.getProxy(C); }

	PageStack getPageStack() { return Pages; }

	boolean isDone() { return Done; }

	public Context getContext() { return Ctxt; }

	/**
	Offers a file with the page prompted next, and returns its link, relative to the page, for that page to show.
	The content type is that of an HTTP header; a text type without a charset is sent as ISO-8859-1.
	*/
	public String offerDownload(final String FileName, final String ContentType, final byte[] Bytes) {
		final Downloadable Download = new Downloadable(FileName, ContentType, Bytes);
		Pages.addNextDownloadable(Download);
		// Encoded so that the servlet's URLDecoder gives the name back, '+' included.
		return Downloadable.kPathMarker + URLEncoder.encode(Download.getSimplifiedURI(), StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	/** True once pleaseDie was called: the session ended before the application did. */
	synchronized boolean wasToldToDie() { return DeathReason != null; }

	/** Makes a thread waiting in promptLow unwind; a running application unwinds at its next prompt. */
	void pleaseDie(final String Reason) {
		synchronized (this) {
			DeathReason = Reason;
			notifyAll();
		}
	}

	/**
	Runs Action when a hit carries a control or query parameter named Trigger. The application meets the hit
	in promptLow: an action made before any page was prompted runs there, and the page is prompted again. An
	action made later belongs to the page current then; when its trigger comes in, that page (and the pages
	above it) is abandoned instead, with the action, and the application carries on with its prompt.
	*/
	public void addFilter(final String Trigger, final FilterRunnable Action) { Filters.put(Trigger, new FilterActionRun(Pages, Action)); }

	/**
	Sends the page, waits for the next hit, and returns the page's form that the hit submitted, filled in
	with the submitted values. A submission that fits no form on the page gets the page again.
	*/
	public Form prompt(final MutableMarkup Page) throws TagException, IOException {
		final Page Current = new Page(new SimplifiedStackTrace());
		Pages.push(Current);
		for (final Match FormElem : Page.get("form")) {
			final String FormID = Integer.toString(++FormIDCount);
			final Results IDInputs = FormElem.get("input[type='hidden'][name='qwicap-form-id']");
			if (IDInputs.notEmpty()) IDInputs.get(0).setAttribute("value", FormID);
			else FormElem.addContent(false, new XMLString("<input type='hidden' name='qwicap-form-id' value='" + FormID + "'/>"));
		}
		while (true) {
			final FormDataSet DataSet;
			try {
				DataSet = promptLow(Page);
			}
			catch (QwicapPageAbandonedException E) {
				// The filter's page is left, with the pages above it and the action; this page stays current.
				Pages.abandon(E.getPage());
				Pages.push(Current);
				Filters.values().remove(E.getAction());
				continue;
			}
			// A filter took the hit; the page goes to it again.
			if (DataSet == null) continue;
			try {
				String FormID = null;
				for (final FormControlValue FCV : DataSet) if ("qwicap-form-id".equals(FCV.getName())) FormID = FCV.getValue();
				final Form TheForm = (FormID != null) ? new Form(Page, FormID) : new Form(Page, DataSet);
				return TheForm.setDataSet(DataSet);
			}
			catch (FormNotFoundException E) {
				SCtxt.getApplicationServices().getServiceDataRecorder().badDataSet();
				Log.log(Level.FINE, "The submitted data set fits no form of the page; prompting it again.", E);
			}
		}
	}

	/** Writes the page to the current hit, completes the hit, waits for the next one and reads its data set; null when a filter took it. */
	private FormDataSet promptLow(final MutableMarkup Page) throws IOException, QwicapPageAbandonedException {
		final HitContext Hit;
		synchronized (this) {
			if (DeathReason != null) throw new Death(DeathReason);
			Hit = HitCtxt;
		}
		final HttpServletResponse Resp = Hit.getResponse();
		final String CharSet = (Page.getCharacterSet() == null) ? "UTF-8" : Page.getCharacterSet();
		final byte[] Bytes = Page.toString().getBytes(CharSet);
		Resp.setContentType("text/html; charset=" + CharSet);
		Resp.setHeader("Cache-Control", "no-store");
		Resp.setContentLength(Bytes.length);
		Resp.getOutputStream().write(Bytes);
		synchronized (this) {
			// ShouldWait is set before the hit completes, so the next go() cannot clear it first.
			ShouldWait = true;
			Hit.processingComplete();
			try {
				while (ShouldWait && DeathReason == null) wait();
			}
			catch (InterruptedException E) {
				DeathReason = "Interrupted.";
			}
			if (DeathReason != null) throw new Death(DeathReason);
		}
		final FormDataSet DataSet = getHitContext().readDataSet(Page);
		for (final FormControlValue FCV : DataSet) {
			final FilterAction Action = Filters.get(FCV.getName());
			if (Action == null) continue;
			try {
				Action.execute();
			}
			catch (QwicapPageAbandonedException | RuntimeException E) {
				throw E;
			}
			catch (Exception E) {
				throw new RuntimeException("The filter action for \"" + FCV.getName() + "\" failed.", E);
			}
			return null;
		}
		return DataSet;
	}

	/** Runs the application on the calling thread; the hit in progress when it ends still gets a response. */
	void runApplication(final Constructor<?> AppConstructor) {
		try {
			((Runnable)AppConstructor.newInstance(this)).run();
		}
		catch (Death E) {
			Log.log(Level.FINE, "Application ended: {0}", E.getMessage());
		}
		catch (InvocationTargetException E) {
			if (!(E.getCause() instanceof Death)) Log.log(Level.WARNING, "The application could not be constructed.", E.getCause());
		}
		catch (Throwable T) {
			Log.log(Level.WARNING, "The application failed.", T);
		}
		finally {
			final HitContext Hit;
			synchronized (this) {
				Done = true;
				Hit = HitCtxt;
			}
			if (Hit != null) {
				try {
					final HttpServletResponse Resp = Hit.getResponse();
					if (!Resp.isCommitted()) {
						Resp.setContentType("text/html; charset=UTF-8");
						Resp.getWriter().write("<html><body><p>The application has ended.</p></body></html>");
					}
				}
				catch (Exception E) {
					Log.log(Level.FINE, "The last response could not be written.", E);
				}
				Hit.processingComplete();
			}
		}
	}

	/**
	 * Encode text for XHTML content or attribute values: &amp; &lt; &gt; and &quot;. Null gives "".
	 */
	public static String htmlEncode(String Text)
		{
		if (Text == null)
			return "";
		StringBuilder Buff = new StringBuilder(Text.length() + 16);
		for (int Index = 0; Index < Text.length(); Index++)
			{
			char Char = Text.charAt(Index);
			switch (Char)
				{
				case '&':	Buff.append("&amp;");	break;
				case '<':	Buff.append("&lt;");	break;
				case '>':	Buff.append("&gt;");	break;
				case '"':	Buff.append("&quot;");	break;
				default:	Buff.append(Char);
				}
			}
		return Buff.toString();
		}

}
