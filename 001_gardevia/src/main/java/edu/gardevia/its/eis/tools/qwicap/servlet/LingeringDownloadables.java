package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
Keeps the files of an ended application reachable for 30 seconds, keyed by the context path and the id of
the HttpSession that the ended and a new application share.
*/
final class LingeringDownloadables {

	private static final long kLingerMillis = 30000;

	private static final class Entry {
		final PageStack Pages;
		final long ExpiryMillis = System.currentTimeMillis() + kLingerMillis;
		Entry(final PageStack Pages) { this.Pages = Pages; }
	}

	private static final HashMap<String, Entry> Entries = new HashMap<String, Entry>();

	private LingeringDownloadables() { }

	private static String key(final String ContextPath, final HttpSession Sess) { return ContextPath + ':' + Sess.getId(); }

	/** Returns true if the context's pages offer files, which are then kept. */
	static boolean install(final SessionContext SCtxt) {
		final PageStack Pages = SCtxt.getQwicap().getPageStack();
		final HttpSession Sess = SCtxt.getSession();
		if (Sess == null || !Pages.hasDownloadables()) return false;
		synchronized (Entries) {
			dropExpired();
			Entries.put(key(Sess.getServletContext().getContextPath(), Sess), new Entry(Pages));
		}
		return true;
	}

	/** Drops the files of the session's previous application, and gives the session back its usual timeout. */
	static void remove(final SessionContext SCtxt) {
		final HttpSession Sess = SCtxt.getSession();
		final Entry Old;
		synchronized (Entries) { Old = Entries.remove(key(Sess.getServletContext().getContextPath(), Sess)); }
		if (Old != null) Sess.setMaxInactiveInterval(Sess.getServletContext().getSessionTimeout() * 60);
	}

	static Downloadable getDownloadable(final HttpServletRequest Req, final String SimplifiedURI) {
		final HttpSession Sess = Req.getSession(false);
		if (Sess == null) return null;
		final Entry E;
		synchronized (Entries) {
			dropExpired();
			E = Entries.get(key(Req.getContextPath(), Sess));
		}
		return (E == null) ? null : E.Pages.getDownloadable(SimplifiedURI);
	}

	private static void dropExpired() {
		final long Now = System.currentTimeMillis();
		for (final Iterator<Entry> I = Entries.values().iterator(); I.hasNext(); ) if (I.next().ExpiryMillis < Now) I.remove();
	}

}
