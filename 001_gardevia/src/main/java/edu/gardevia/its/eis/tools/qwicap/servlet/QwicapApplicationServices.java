/*
 * Builds one application's services in a fixed order: the recorder exists first as a field, the
 * thread pool is handed it, and the document cache is given the count of offered languages; the
 * getters only return what was built.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import javax.servlet.ServletContext;

/**
The services of one web application: its thread pool, document cache, offered languages and service statistics.
*/
final class QwicapApplicationServices {

	private final QwicapThreadPool ThreadPool;
	private final DocumentCache DocCache;
	private final i18nLocalizationsList Localizations;
	private final ServletContext SCtxt;
	/** Hourly periods, a day of them. */
	private final ServiceDataRecorder Recorder = new ServiceDataRecorder(3600000L, 24);

	QwicapApplicationServices(final ServletContext SCtxt, final i18nLocalizationsList Localizations) {
		this.SCtxt = SCtxt;
		this.Localizations = Localizations;
		ThreadPool = new QwicapThreadPool(Recorder);
		DocCache = new DocumentCache(new MIMETypeGuesser(SCtxt), new DocumentCensus(SCtxt.getContextPath(), SCtxt), Localizations.size());
		// The recorder is pointed at the pool and cache only now, since the pool needed the
		// recorder before either of them existed.
		Recorder.setThreadPool(ThreadPool);
		Recorder.setDocumentCache(DocCache);
		Recorder.setLabel(SCtxt.getContextPath());
	}

	QwicapThreadPool getThreadPool() { return ThreadPool; }

	DocumentCache getDocumentCache() { return DocCache; }

	i18nLocalizationsList getLocalizations() { return Localizations; }

	ServletContext getServletContext() { return SCtxt; }

	ServiceDataRecorder getServiceDataRecorder() { return Recorder; }

}
