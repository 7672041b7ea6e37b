package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
The start of a web application. Its init-parameters name the application class ("application-class") and
the languages the application offers ("languages", for example "en, fr"; the first is the default).
Each request is a download, a document of the web application, or a hit of the session's application.
*/
public class QwicapServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger Log = Logger.getLogger(QwicapServlet.class.getName());

	private static final QwicapGlobalServices kGlobalServices = new QwicapGlobalServices();

	private Class<?> ClientClass;
	private QwicapApplicationServices AppServices;

	@Override public void init() throws ServletException {
		final String ClassName = getInitParameter("application-class");
		if (ClassName == null) throw new ServletException("The init-parameter \"application-class\" is missing.");
		try {
			ClientClass = Class.forName(ClassName, true, Thread.currentThread().getContextClassLoader());
		}
		catch (ClassNotFoundException E) {
			throw new ServletException("The application class \"" + ClassName + "\" was not found.", E);
		}
		AppServices = new QwicapApplicationServices(getServletContext(), new i18nLocalizationsList(getInitParameter("languages")));
	}

	@Override public void destroy() { AppServices.getThreadPool().shutdown(); }

	Class<?> getClientClass() { return ClientClass; }

	@Override protected void doGet(final HttpServletRequest Req, final HttpServletResponse Resp) throws IOException { serve(Req, Resp); }

	@Override protected void doPost(final HttpServletRequest Req, final HttpServletResponse Resp) throws IOException { serve(Req, Resp); }

	private void serve(final HttpServletRequest Req, final HttpServletResponse Resp) throws IOException {
		final HitContext Hit = new HitContext(this, Req, Resp);
		final String Path = Req.getServletPath() + ((Req.getPathInfo() == null) ? "" : Req.getPathInfo());
		if (Path.contains("/" + Downloadable.kPathMarker)) {
			SessionContext.sendDownloadable(Req, Resp, Req.getRequestURI());
			return;
		}
		if (isDocument(Path)) {
			if (SessionContext.sendDocument(Req, Resp, Path)) return;
			final URL DocURL = getServletContext().getResource(Path);
			if (DocURL == null) Resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			else AppServices.getDocumentCache().writeTo(DocURL, Resp);
			return;
		}
		try {
			SessionContext SCtxt = SessionContext.get(Req);
			if (SCtxt == null) SCtxt = new SessionContext(kGlobalServices, AppServices, Hit);
			SCtxt.go(Hit);
		}
		catch (NoSuchMethodException | QwicapThreadPoolException E) {
			Log.log(Level.SEVERE, "The application could not be started.", E);
			if (!Resp.isCommitted()) Resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "The application could not be started.");
		}
	}

	/**
	A file of the web application, outside WEB-INF and META-INF, is served as a document, and so is a name of a
	known type (such as /favicon.ico, or a file that only a language folder holds), which gets 404 if no copy is found.
	*/
	private boolean isDocument(final String Path) throws IOException {
		if (Path.isEmpty() || Path.endsWith("/")) return false;
		final String Upper = Path.toUpperCase();
		if (Upper.startsWith("/WEB-INF/") || Upper.startsWith("/META-INF/")) return false;
		return getServletContext().getResource(Path) != null || !"application/octet-stream".equals(AppServices.getDocumentCache().guessMIMEType(Path));
	}

}
