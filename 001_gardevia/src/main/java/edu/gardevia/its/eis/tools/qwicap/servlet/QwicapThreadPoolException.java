package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
No thread could be provided to run an application.
*/
public class QwicapThreadPoolException extends QwicapException {

	private static final long serialVersionUID = 1L;

	QwicapThreadPoolException(final String Msg) { super(Msg); }

}
