/*
 * Counts the documents a servlet context serves by walking its resource paths recursively from the
 * root, skipping /WEB-INF/ and /META-INF/, and also counts the distinct file names among them;
 * DocumentCache sizes its map from the name count. The other constructor takes both counts
 * directly.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

final class DocumentCensus {
	
	private static final Logger Log = Logger.getLogger(DocumentCensus.class.getName());
	
	private final int DocumentCount;
	private final int NameCount;
	
	/**
	Constructs an instance using the specified counts.
	*/
	DocumentCensus(final int DocumentCount, final int NameCount) {
		this.DocumentCount = DocumentCount;
		this.NameCount = NameCount;
	} 

	DocumentCensus(final String ContextPath, final ServletContext SCtxt) {
		final HashSet<String> Names = new HashSet<String>(300);
		DocumentCount = performCensus(SCtxt, Names, "/");
		NameCount = Names.size();
		Log.log(Level.FINE, "Document census of application \"{0}\" performed. There are {1,number,integer} documents, and {2,number,integer} unique document names.", new Object[] { ContextPath, DocumentCount, NameCount });
	}
	
	private static int performCensus(final ServletContext SCtxt, final HashSet<String> Names, final String DirName) {
		if ("/WEB-INF/".equals(DirName)) return 0;
		if ("/META-INF/".equals(DirName)) return 0; // these directories are never counted
		int DocCount = 0;
		final Set<String> Items = SCtxt.getResourcePaths(DirName);
    // getResourcePaths can return null for a path with no resources, which leaves that directory's
    // count at 0.
    if (Items != null) for (final String Item : Items) {
    	if (Item.endsWith("/")) DocCount += performCensus(SCtxt, Names, Item);
    	else {
    		final int SlashPos = Item.lastIndexOf('/');
    		// The substring keeps the slash, so "/a/index.html" and "/b/index.html" both add
    		// "/index.html": two documents but one name.
    		Names.add(Item.substring(SlashPos));
    		++DocCount;
    	}
    }
    return DocCount;
	}
	
	int getDocumentCount() { return DocumentCount; }
	
	int getDocumentNameCount() { return NameCount; }

}
