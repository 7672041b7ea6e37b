package edu.gardevia.its.eis.tools.qwicap.servlet;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 *  For internal Qwicap use only.
 *
 *  When unbound from the HttpSession, closes its SessionContext, forcing
 *  immediate destruction of the session.
 */
final class SessionContextAutoTearDown implements HttpSessionBindingListener {

    private final SessionContext SCtxt;

    SessionContextAutoTearDown( SessionContext SCtxt ) { this.SCtxt = SCtxt; }


    public void valueBound( HttpSessionBindingEvent Event ) {  }


    /**
     * Fires for removal, invalidation and expiry alike. The Closed flag makes a call triggered by
     * close() itself return at once.
     */
    public void valueUnbound( HttpSessionBindingEvent Event ) {
        SCtxt.close( true );
    }

}
