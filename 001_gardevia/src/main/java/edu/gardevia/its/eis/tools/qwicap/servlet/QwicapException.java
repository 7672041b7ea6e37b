package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * The checked exception of Qwicap, and superclass of its more specific exceptions.
 */
public class QwicapException extends Exception
	{
	public QwicapException(String Msg)
		{ super(Msg); }

	public QwicapException(Throwable Cause)
		{ super(Cause); }
	}
