package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.util.HashMap;

/**
One prompted page: its markup, where in the application it was prompted, and the files it offers.
*/
final class Page {

	private final MutableMarkup Markup;
	private final SimplifiedStackTrace PromptSite;
	private final HashMap<String, Downloadable> Downloadables = new HashMap<String, Downloadable>();

	Page(final MutableMarkup Markup, final SimplifiedStackTrace PromptSite) {
		this.Markup = Markup;
		this.PromptSite = PromptSite;
	}

	MutableMarkup getMarkup() { return Markup; }

	SimplifiedStackTrace getPromptSite() { return PromptSite; }

	void addDownloadable(final Downloadable Download) { Downloadables.put(Download.getSimplifiedURI(), Download); }

	Downloadable getDownloadable(final String SimplifiedURI) { return Downloadables.get(SimplifiedURI); }

	boolean hasDownloadables() { return !Downloadables.isEmpty(); }

}
