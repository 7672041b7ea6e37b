package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
Contextual API calls. These are a super-set of the servlet context API calls, including, for example, session attribute methods.
*/
public class Context {

	/** The qwicap instance to which this Ctxt is linked. */
	private final Qwicap Q;

	/**
	 * Hit and session contexts are fetched from Q on every call, not held here.
	 */
	Context(final Qwicap Q) { this.Q = Q; }
	
	/** Returns the HTTP servlet, or null if none was found. */
	public QwicapServlet getServlet() { return Q.getHitContext().getServlet(); }
	
	/** Returns the servlet request, or null if none is in effect for the current call. */
	public HttpServletRequest getRequest() { return Q.getHitContext().getRequest(); }

	/** Returns the servlet response, or null if none is in effect for the current call. */
	public HttpServletResponse getResponse() { return Q.getHitContext().getResponse(); }
	
	/**
	Gets, from the servlet context, the local file that corresponds to the supplied (web relative) filename. 
	@throws IllegalStateException if the servlet is in the process of unloading and cannot process this request.
	@throws FileNotFoundException if the container maps the name to no local file, as for a packed web application.
	*/
	public File getFile(final String FileName) throws FileNotFoundException {
		// The returned File comes from the container's path mapping and need not exist.
		final QwicapServlet Srv = getServlet();
		if (Srv == null) throw new IllegalStateException("Cannot complete getFile(\"" + FileName + "\") because the QwicapServlet reference has become null, which should only happen after the web application has exited.");
		final ServletContext Ctxt = Srv.getServletContext();
		if (Ctxt == null) throw new IllegalStateException("Cannot complete getFile(\"" + FileName + "\") because HttpServlet.getContext returned null.");
		final String RealPath = Ctxt.getRealPath(FileName);
		if (RealPath == null) throw new FileNotFoundException("The container maps \"" + FileName + "\" to no local file.");
		return new File(RealPath);
	}
	
	/**
	Invokes {@link #getFile(String)}; if the corresponding file does not exist, an exception is thrown.
	@throws IllegalStateException if the servlet is in the process of unloading and cannot process this request.
	*/
	public File getExistingFile(final String FileName) throws FileNotFoundException {
		// Existence is checked only here, not in getFile.
		final File TheFile = getFile(FileName);
		if (!TheFile.exists()) throw new FileNotFoundException("The file \"" + FileName + "\" was not found at absolute path \"" + TheFile.getAbsolutePath() + "\".");
		return TheFile;
	}
	
	/**
	Gets, from the servlet context, the resource URL that corresponds to the supplied (web relative) filename. 
	@throws IllegalStateException if the servlet is in the process of unloading and cannot process this request.
	*/
	public URL getResource(final String ResourceName) throws MalformedURLException {
		final QwicapServlet Srv = getServlet();
		if (Srv == null) throw new IllegalStateException("Cannot complete getResource(\"" + ResourceName + "\") because the QwicapServlet reference has become null, which should only happen after the web application has exited.");
		final ServletContext Ctxt = Srv.getServletContext();
		if (Ctxt == null) throw new IllegalStateException("Cannot complete getResource(\"" + ResourceName + "\") because HttpServlet.getContext returned null.");
		// The servlet API expects a name starting with "/" and returns null when nothing is mapped
		// to it.
		return Ctxt.getResource(ResourceName);
	}
	
	/**
	Invokes {@link #getResource(String)}; if the resource does not exist, an exception is thrown.
	@throws IllegalStateException if the servlet is in the process of unloading and cannot process this request.
	@throws FileNotFoundException if the resource could not be located.
	*/
	public URL getExistingResource(final String ResourceName) throws FileNotFoundException, MalformedURLException {
		final URL RsrcURL = getResource(ResourceName);
  	// A null URL is reported as FileNotFoundException, so callers need not check for null.
  	if (RsrcURL == null) throw new FileNotFoundException("The resource \"" + ResourceName + "\"" + " could not be located by the servlet container.");
  	return RsrcURL;
	}
	
	/** Gets the specified session attribute, or null if none exists with the specified name. Any name beginning with the text <tt>"qwicap"</tt> will result in the throwing of an <tt>IllegalArgumentException</tt>. */
	public Object getSessionAttribute(final String Name) {
		// The reserved-prefix check is case-sensitive, and a null Name throws
		// NullPointerException.
		if (Name.startsWith("qwicap")) throw new IllegalArgumentException("Session attribute names are not allowed to begin with \"qwicap\"; those names are reserved for Qwicap's use.");
		return Q.getSessionContext().getSessionAttribute(Name);
	}
	
	/** Sets the specified session attribute. Any name beginning with the text <tt>"qwicap"</tt> will result in the throwing of an <tt>IllegalArgumentException</tt>. */
	public void setSessionAttribute(final String Name, final Object Value) {
		if (Name.startsWith("qwicap")) throw new IllegalArgumentException("Session attribute names are not allowed to begin with \"qwicap\"; those names are reserved for Qwicap's use.");
		// Same guard as the getter, so reserved attributes cannot be overwritten through this
		// class.
		Q.getSessionContext().setSessionAttribute(Name, Value);
	}
	
	/** Removes the specified session attribute. */
	public void removeSessionAttribute(final String Name) {
		// Same guard, so reserved attributes cannot be removed through this class.
		if (Name.startsWith("qwicap")) throw new IllegalArgumentException("Session attribute names are not allowed to begin with \"qwicap\"; those names are reserved for Qwicap's use.");
		Q.getSessionContext().removeSessionAttribute(Name);
	}

	
}
