package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.HashMap;

/**
One prompted page: where in the application it was prompted, and the files it offers.
*/
final class Page {

	private final SimplifiedStackTrace PromptSite;
	private final HashMap<String, Downloadable> Downloadables = new HashMap<String, Downloadable>();

	Page(final SimplifiedStackTrace PromptSite) { this.PromptSite = PromptSite; }

	SimplifiedStackTrace getPromptSite() { return PromptSite; }

	void addDownloadable(final Downloadable Download) { Downloadables.put(Download.getSimplifiedURI(), Download); }

	Downloadable getDownloadable(final String SimplifiedURI) { return Downloadables.get(SimplifiedURI); }

	boolean hasDownloadables() { return !Downloadables.isEmpty(); }

}
