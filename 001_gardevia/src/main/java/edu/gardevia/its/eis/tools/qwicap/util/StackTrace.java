package edu.gardevia.its.eis.tools.qwicap.util;

/**
 * Renders stack frames one a line, as Throwable.printStackTrace does.
 */
public final class StackTrace
{
	private StackTrace ()
		{
		}

	public static String toString (StackTraceElement[] Trace)
		{
		final StringBuilder Buff = new StringBuilder(Trace.length * 64);
		for (StackTraceElement Frame : Trace)
			Buff.append("\tat ").append(Frame).append('\n');
		return (Buff.toString());
		}
}
