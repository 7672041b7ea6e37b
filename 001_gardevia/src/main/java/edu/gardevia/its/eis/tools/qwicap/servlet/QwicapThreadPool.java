package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;

/**
Threads that run applications, one session at a time each. A finished thread waits for the next session.
Thread and session events go to the service statistics.
*/
final class QwicapThreadPool {

	private static final int kMaxThreadCount = 1000;

	private final ArrayDeque<QwicapThread> Idle = new ArrayDeque<QwicapThread>();
	private int ActiveCount;
	private final ServiceDataRecorder Recorder;

	QwicapThreadPool(final ServiceDataRecorder Recorder) { this.Recorder = Recorder; }

	ServiceDataRecorder getServiceDataRecorder() { return Recorder; }

	/**
	The application class needs a public constructor taking the Qwicap; the Qwicap is made here, so it exists
	when this returns, and it is given the first hit.
	*/
	QwicapThread startApplication(final QwicapGlobalServices GlobalServices, final QwicapApplicationServices AppServices, final SessionContext SCtxt, final HitContext Hit) throws NoSuchMethodException, QwicapThreadPoolException {
		final Constructor<?> AppConstructor = Hit.getServlet().getClientClass().getConstructor(Qwicap.class);
		final QwicapThread Thread;
		synchronized (this) {
			if (!Idle.isEmpty()) Thread = Idle.pop();
			else if (ActiveCount + Idle.size() < kMaxThreadCount) {
				Thread = new QwicapThread(this);
				Recorder.threadBorn(ActiveCount, Idle.size() + 1);
			}
			else {
				Recorder.threadUnavailable();
				throw new QwicapThreadPoolException("All " + kMaxThreadCount + " application threads are busy.");
			}
			++ActiveCount;
			Recorder.threadActive(ActiveCount, Idle.size());
		}
		final Qwicap Q = new Qwicap(AppServices, SCtxt, Hit);
		Thread.startApplication(Q, AppConstructor);
		return Thread;
	}

	/** Expired is true when the session ended before its application did. */
	synchronized void applicationEnded(final QwicapThread Thread, final long SessionMillis, final boolean Expired) {
		--ActiveCount;
		Idle.push(Thread);
		Recorder.threadInactive(ActiveCount, Idle.size(), SessionMillis, Expired);
	}

	/** Ends the idle threads; busy ones end when their sessions do. */
	synchronized void shutdown() {
		while (!Idle.isEmpty()) {
			Idle.pop().interrupt();
			Recorder.threadDead(ActiveCount, Idle.size());
		}
	}

}
