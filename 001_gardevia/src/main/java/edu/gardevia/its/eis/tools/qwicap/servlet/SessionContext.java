/*
 * Ties one HTTP session to one running Qwicap application and keeps its state in session
 * attributes whose names are prefixed with the context path and ':'. The constructor binds the
 * context and a tear-down listener into the session, then starts the application thread with the
 * first hit. go hands each later hit to that thread through wait/notify on the Qwicap object and
 * blocks until the hit has been processed. close stops the application and either invalidates the
 * session or, when downloadables remain, lets the session expire after 30 seconds. Static helpers
 * find the context for a request in order to serve downloadables and documents.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  Holds all servlet session state variables for an HttpSession.  A SessionContext
 *  is stored in the session attribute "qwicap-session-context", qualified by the
 *  context path.
 */
final class SessionContext {

    private static final Logger          Log                                      =
                         Logger.getLogger( SessionContext.class.getName() );

    /**
     * Root name for the attribute that holds the context; createSessionAttributeName qualifies it
     * with the context path.
     */
    private static final String          kSessionContextAttributeNameRoot         =
                                         "qwicap-session-context";
    /**
     * Prefix for the tear-down listener's attribute; the SessionID is appended so each context has
     * its own key.
     */
    private static final String          kSessionContextAutoTearDownAttributeNameRoot =
                                         "qwicap-session-context-auto-tear-down-";

    /**
     *  Gets the SessionContext from the request, or null.
     */
    static SessionContext get( HttpServletRequest Req ) {
        // getSession(false) never creates a session, so a request without one yields null.
        HttpSession Sess = Req.getSession( false );
        if ( Sess != null )
            return (SessionContext)Sess.getAttribute(
                createSessionAttributeName( Req.getContextPath(), kSessionContextAttributeNameRoot )
            );
        return null;
    }


    /**
     *  Sends a downloadable to the client.
     */
    static void sendDownloadable( HttpServletRequest Req, HttpServletResponse Resp, String RequestURI ) throws IOException {
        String       RelativeURI = Downloadable.simplifyURI( URLDecoder.decode( RequestURI, "UTF-8" ) );
        SessionContext Ctxt      = get( Req );
        Downloadable Download;
        // Without a live context, for example after close has kept lingering downloadables for an
        // ending session, the lookup falls back to LingeringDownloadables.
        if ( Ctxt != null ) Download = Ctxt.getDownloadable( RelativeURI );
        else {
            Download = LingeringDownloadables.getDownloadable( Req, RelativeURI );
        }
        if ( Download != null ) {
            Download.send( Resp );
        }
        else {
            Resp.sendError( HttpServletResponse.SC_NOT_FOUND, "Downloadable \"" + RelativeURI + "\" not found." );
        }
    }


    /**
     *  Sends a Qwicap document to the client.
     *
     *  @param   Req            Servlet request object.
     *  @param   Resp           Servlet response object.
     *  @param   DocURL         URL of the document to send.
     *
     *  @returns Returns true only if the document is found and successfully written to Resp.
     */
    static boolean sendDocument( HttpServletRequest Req, HttpServletResponse Resp, URL DocURL ) throws IOException {
        SessionContext Ctxt = get( Req );
        if ( Ctxt != null ) {
            // Returns false both when there is no context and when the document does not exist; in
            // either case the response is left for the caller to write.
            DocumentSource Doc = Ctxt.getQwicap().geti18n().getDocument( DocURL );
            if ( Doc.exists() ) {
                Doc.writeTo( Resp );
                return true;
            }
        }
        return false;
    }


    /**
     *  Sends a Qwicap document to the client.
     *
     *  @param   Req            Servlet request object.
     *  @param   Resp           Servlet response object.
     *  @param   DocName        Name of the document to send.
     *
     *  @returns Returns true only if the document is found and successfully written to Resp.
     */
    static boolean sendDocument( HttpServletRequest Req, HttpServletResponse Resp, String DocName ) throws IOException {
        SessionContext Ctxt = get( Req );
        if ( Ctxt != null ) {
            DocumentSource Doc = Ctxt.getQwicap().geti18n().getDocument( DocName );
            if ( Doc.exists() ) {
                Doc.writeTo( Resp );
                return true;
            }
        }
        return false;
    }

    private final QwicapApplicationServices AppServices;
    private final SessionID                 SessionID;
    /**
     * Cleared by close when the session is invalidated; from then on the attribute helpers throw
     * IllegalStateException.
     */
    private       HttpSession               Sess;
    private final String                    SessCtxtAttrName;
    /**
     * Cleared at the end of close; go keeps a local copy so that hitDone still runs for the hit
     * that closed the context.
     */
    private       QwicapThread              QThread;
    private final Qwicap                    Q;
    private final String                    ContextPath;
    private final Class<?>                  ClientClass;
    /**
     * startApplication in the constructor already receives the first hit, so go only waits for
     * that hit to finish.
     */
    private       boolean                   FirstHit = true;
    /**
     * Set before each invalidate, so the nested close(true) call that the tear-down listener makes
     * returns at once.
     */
    private       boolean                   Closed;


    SessionContext(
        QwicapGlobalServices GlobalServices, QwicapApplicationServices ApplicationServices, HitContext Hit
    ) throws NoSuchMethodException, QwicapThreadPoolException, IOException {
        AppServices = ApplicationServices;
        SessionID   = new SessionID( GlobalServices.getRandom() );
        ClientClass = Hit.getServlet().getClientClass();
        Log.log( Level.FINEST, "SCTXT: Creating SessionContext for application \"{0}\".", ClientClass );
        HttpServletRequest Req = Hit.getRequest();
        ContextPath    = Req.getContextPath();
        Sess           = Req.getSession();
        // The context attribute and the tear-down listener are bound before the application
        // starts. Unbinding the listener, for example by session invalidation or expiry, calls
        // close(true).
        SessCtxtAttrName = setSessionAttribute( kSessionContextAttributeNameRoot, this );
        setSessionAttribute( kSessionContextAutoTearDownAttributeNameRoot + SessionID, new SessionContextAutoTearDown( this ) );
        LingeringDownloadables.remove( this );
        Log.log( Level.FINEST, "SCTXT: Starting application \"{0}\".", ClientClass );
        // Starting the application hands this first hit to a pool thread; Q is the application
        // object that thread runs.
        QThread = ApplicationServices.getThreadPool().startApplication( GlobalServices, ApplicationServices, this, Hit );
        Q = QThread.getApplication();
        Log.log( Level.FINE, "SCTXT: Created SessionContext \"{1}\" for application \"{0}\".", new Object[] { ClientClass, SessionID} );
    }


    QwicapApplicationServices getApplicationServices() {
        return AppServices;
    }


    HttpSession getSession() {
        return Sess;
    }


    Object getSessionAttribute( String Name ) {
        // Each attribute helper needs a live session, so it fails after close has invalidated the
        // session.
        if ( Sess == null ) throw new IllegalStateException( "There is no session at this time." );
        return Sess.getAttribute( createSessionAttributeName( ContextPath, Name ) );
    }


    String setSessionAttribute( String Name, Object Value ) {
        if ( Sess == null ) throw new IllegalStateException( "There is no session at this time." );
        String QualifiedName = createSessionAttributeName( ContextPath, Name );
        Sess.setAttribute( QualifiedName, Value );
        return QualifiedName;
    }


    void removeSessionAttribute( String Name ) {
        if ( Sess == null ) throw new IllegalStateException( "There is no session at this time." );
        Sess.removeAttribute( createSessionAttributeName( ContextPath, Name ) );
    }


    static String createSessionAttributeName( String ContextPath, String Name ) {
        // Example: context path "/app" and name "qwicap-session-context" give
        // "/app:qwicap-session-context".
        return ContextPath + ':' + Name;
    }


    Qwicap getQwicap() {
        return Q;
    }


    Downloadable getDownloadable( String URI ) {
        return getQwicap().getPageStack().getDownloadable( URI );
    }


    /**
     * Synchronized, so hits for one session are handled one at a time, with the servlet thread
     * blocked until the application has processed the hit.
     */
    synchronized void go( HitContext Hit ) {
        long HitStartMillis = System.currentTimeMillis();
        Log.log( Level.FINEST, "GO: Entered." );
        try {
            if ( FirstHit ) {
                FirstHit = false;
                Log.log( Level.FINEST, "GO: First hit." );
                Hit.waitForProcessingToComplete();
                Q.HitCtxt = null;
            }
            else if ( QThread == null || !QThread.isAlive() ) {
                Log.log( Level.WARNING, "GO: Thread is already dead. Can't reinvoke it!" );
            }
            else {
                Log.log( Level.FINEST, "GO: Attempting to synchronize on Q." );
                // HitCtxt and ShouldWait are set and notify is called while holding Q's monitor;
                // this is how the hit reaches the application thread waiting on Q.
                synchronized ( Q ) {
                    Log.log( Level.FINEST, "GO: Synchronized on Q." );
                    Q.HitCtxt    = Hit;
                    Q.ShouldWait = false;
                    Q.notify();
                    Log.log( Level.FINEST, "GO: Qwicap thread notified that input has arrived." );
                }
                Hit.waitForProcessingToComplete();
                Q.HitCtxt = null;
            }
        }
        catch ( InterruptedException E ) {
            // Restores the interrupt flag for the servlet container; the finally block still runs.
            Thread.currentThread().interrupt();
            return;
        }
        finally {
            // Captured before close, which sets the field to null, so hitDone still records this
            // hit.
            QwicapThread QThread = this.QThread;
            // When the application has finished, the context closes without forcing invalidation,
            // so lingering downloadables can still be served.
            if ( Q.isDone() ) {
                try {
                    close( false );
                }
                catch ( Exception E ) {
                    Log.log( Level.WARNING, "SessionContext.close(false) failed.", E );
                }
            }
            if ( QThread != null ) QThread.hitDone( HitStartMillis );
            Log.log( Level.FINEST, "GO: Exited." );
        }
    }


    synchronized void close( boolean ForceImmediateSessionDestruction ) {

        // Makes repeated calls, including the nested call from the tear-down listener, do nothing
        // once the session has been invalidated here.
        if ( Closed ) return;

        if ( !Q.isDone() ) {
            Q.pleaseDie( "Session expired or invalidated." );
        }

        String   SessionDiesWhen;
        HttpSession Sess = this.Sess;

        if ( Sess == null ) SessionDiesWhen = "No HttpSession exists; it must have been invalidated earlier.";
        else if ( ForceImmediateSessionDestruction ) {
            Log.fine( "Invalidating session (1)." );
            try {
                // invalidate unbinds the tear-down listener, which calls close(true) on this same
                // thread. The monitor is reentrant, so without this flag that nested call would
                // run the whole teardown again.
                Closed = true;
                Sess.invalidate();
            }
            catch ( Exception E ) {
                Log.log( Level.FINEST, "Session has probably already been invalidated. (1)", E );
            }
            finally {
                // Cleared even if invalidate threw, because the session is treated as gone in
                // either case.
                this.Sess = null;
            }
            SessionDiesWhen = "The HttpSession has been invalidated. (1)";
        }
        else {
            boolean HasLingeringDownloadables = LingeringDownloadables.install( this );
            // Removing the context attribute means get() no longer finds this context; the
            // fallback in sendDownloadable then serves the remaining files.
            Sess.removeAttribute( SessCtxtAttrName );
            if ( HasLingeringDownloadables ) {
                // Closed stays false, so when the session expires the tear-down listener's
                // close(true) call runs the first branch and invalidates it.
                Sess.setMaxInactiveInterval( 30 );
                SessionDiesWhen = "HttpSession set to expire in 30 seconds, due to lingering downloadables.";
            }
            else {
                Log.fine( "Invalidating session (2)." );
                try {
                    Closed = true;
                    Sess.invalidate();
                }
                catch ( Exception E ) {
                    Log.log( Level.FINEST, "Session has probably already been invalidated (2).", E );
                }
                finally {
                    this.Sess = null;
                }
                SessionDiesWhen = "The HttpSession has been invalidated. (2)";
            }
        }

        Log.log( Level.FINE, "Disposed of SessionContext \"{2}\" for application \"{0}\". {1}", new Object[] { ClientClass, SessionDiesWhen, SessionID} );
        QThread = null;
    }

}
