package edu.gardevia.its.eis.tools.qwicap.servlet;

import javax.servlet.ServletContext;

/**
The services of one web application: its thread pool, document cache and offered languages.
*/
final class QwicapApplicationServices {

	private final QwicapThreadPool ThreadPool;
	private final DocumentCache DocCache;
	private final i18nLocalizationsList Localizations;
	private final ServletContext SCtxt;

	QwicapApplicationServices(final ServletContext SCtxt, final i18nLocalizationsList Localizations) {
		this.SCtxt = SCtxt;
		this.Localizations = Localizations;
		ThreadPool = new QwicapThreadPool();
		DocCache = new DocumentCache(new MIMETypeGuesser(SCtxt), new DocumentCensus(SCtxt.getContextPath(), SCtxt), Localizations.size());
	}

	QwicapThreadPool getThreadPool() { return ThreadPool; }

	DocumentCache getDocumentCache() { return DocCache; }

	i18nLocalizationsList getLocalizations() { return Localizations; }

	ServletContext getServletContext() { return SCtxt; }

}
