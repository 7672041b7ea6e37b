package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
The session's prompted pages, the current page on top. Prompting again from the site of a page on the stack
goes back to that page: it and the pages above it are replaced. Files offered before a prompt go with the
page it pushes.
*/
final class PageStack {

	private final ArrayDeque<Page> Pages = new ArrayDeque<Page>();
	private final ArrayList<Downloadable> NextDownloadables = new ArrayList<Downloadable>();

	synchronized void addNextDownloadable(final Downloadable Download) { NextDownloadables.add(Download); }

	synchronized void push(final Page NewPage) {
		for (final Downloadable Download : NextDownloadables) NewPage.addDownloadable(Download);
		NextDownloadables.clear();
		for (final Page Old : Pages) {
			if (Old.getPromptSite().equals(NewPage.getPromptSite())) {
				while (Pages.pop() != Old) { }
				break;
			}
		}
		Pages.push(NewPage);
	}

	synchronized boolean isEmpty() { return Pages.isEmpty(); }

	/** Drops the page and the pages above it, when it is on the stack. */
	synchronized void abandon(final Page Old) {
		if (Pages.contains(Old)) while (Pages.pop() != Old) { }
	}

	synchronized Page peek() { return Pages.peek(); }

	/** Searches the pages from the top for the file with this URI; null if none offers it. */
	synchronized Downloadable getDownloadable(final String SimplifiedURI) {
		for (final Page P : Pages) {
			final Downloadable Download = P.getDownloadable(SimplifiedURI);
			if (Download != null) return Download;
		}
		return null;
	}

	synchronized boolean hasDownloadables() {
		for (final Page P : Pages) if (P.hasDownloadables()) return true;
		return false;
	}

}
