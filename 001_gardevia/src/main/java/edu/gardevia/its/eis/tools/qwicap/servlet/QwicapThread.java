package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.lang.reflect.Constructor;

/**
A pooled thread that runs one session's application, then goes back to its pool.
*/
final class QwicapThread extends Thread {

	private static int ThreadCount;

	private final QwicapThreadPool Pool;
	private Qwicap Q;
	private Constructor<?> AppConstructor;

	QwicapThread(final QwicapThreadPool Pool) {
		super("Qwicap-" + nextThreadNo());
		this.Pool = Pool;
		setDaemon(true);
		start();
	}

	private static synchronized int nextThreadNo() { return ++ThreadCount; }

	synchronized void startApplication(final Qwicap Q, final Constructor<?> AppConstructor) {
		this.Q = Q;
		this.AppConstructor = AppConstructor;
		notify();
	}

	synchronized Qwicap getApplication() { return Q; }

	/** Called when a hit that started at HitStartMillis is done; the service statistics record it. */
	void hitDone(final long HitStartMillis) { Pool.getServiceDataRecorder().hit(HitStartMillis); }

	@Override public void run() {
		try {
			while (true) {
				final Qwicap App;
				final Constructor<?> Ctor;
				synchronized (this) {
					while (AppConstructor == null) wait();
					App = Q;
					Ctor = AppConstructor;
					AppConstructor = null;
				}
				final long StartMillis = System.currentTimeMillis();
				App.runApplication(Ctor);
				Pool.applicationEnded(this, System.currentTimeMillis() - StartMillis, App.wasToldToDie());
			}
		}
		catch (InterruptedException E) {
			// The pool is shutting down.
		}
	}

}
