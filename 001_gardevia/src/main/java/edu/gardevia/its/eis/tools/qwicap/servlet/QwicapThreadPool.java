package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;

/**
Threads that run applications, one session at a time each. A finished thread waits for the next session.
*/
final class QwicapThreadPool {

	private static final int kMaxThreadCount = 1000;

	private final ArrayDeque<QwicapThread> Idle = new ArrayDeque<QwicapThread>();
	private int ActiveCount;

	/**
	The application class needs a public constructor taking the Qwicap; the Qwicap is made here, so it exists
	when this returns, and it is given the first hit.
	*/
	QwicapThread startApplication(final QwicapGlobalServices GlobalServices, final QwicapApplicationServices AppServices, final SessionContext SCtxt, final HitContext Hit) throws NoSuchMethodException, QwicapThreadPoolException {
		final Constructor<?> AppConstructor = Hit.getServlet().getClientClass().getConstructor(Qwicap.class);
		final QwicapThread Thread;
		synchronized (this) {
			if (!Idle.isEmpty()) Thread = Idle.pop();
			else if (ActiveCount + Idle.size() < kMaxThreadCount) Thread = new QwicapThread(this);
			else throw new QwicapThreadPoolException("All " + kMaxThreadCount + " application threads are busy.");
			++ActiveCount;
		}
		final Qwicap Q = new Qwicap(AppServices, SCtxt, Hit);
		Thread.startApplication(Q, AppConstructor);
		return Thread;
	}

	synchronized void applicationEnded(final QwicapThread Thread) {
		--ActiveCount;
		Idle.push(Thread);
	}

	/** Ends the idle threads; busy ones end when their sessions do. */
	synchronized void shutdown() {
		for (final QwicapThread Thread : Idle) Thread.interrupt();
		Idle.clear();
	}

}
