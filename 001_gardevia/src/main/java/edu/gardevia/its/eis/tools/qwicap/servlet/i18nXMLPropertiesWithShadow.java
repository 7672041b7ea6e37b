/*
 * Reads one XML properties resource through one class loader, plus an optional second copy of it
 * from the jar that holds the Qwicap class. That second copy is sought only when the loader's copy
 * lies under /WEB-INF/classes/. Lookups try the loader's copy first, so its keys override the
 * jar's copy key by key.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

final class	i18nXMLPropertiesWithShadow
	{
	private static final Logger				Log = Logger.getLogger(i18nXMLPropertiesWithShadow.class.getName());
	private final        i18nXMLProperties	Props1;
	private final        i18nXMLProperties	Props2;

	i18nXMLPropertiesWithShadow(DocumentCache Docs, ClassLoader CLdr, String ResourceName) throws TagException,IOException
		{
		URL		Props1URL	= CLdr.getResource(ResourceName);
		if (Props1URL == null)
			throw new IOException("Resource \"" + ResourceName + "\" is not known to class loader " + CLdr + '.');
		DocumentSource	DocSrc	= Docs.getDocumentSource(Props1URL);
		if	(DocSrc.exists())	Props1	= new i18nXMLProperties(DocSrc.getXML());
		else					Props1	= null;
		Props2	= getShadowedResource(Docs,CLdr,ResourceName,Props1URL);
		// Throws IOException when the loader does not know the name or neither copy could be read;
		// XML errors propagate as TagException.
		if (Props1 == null && Props2 == null)
			throw new IOException("Resource \"" + ResourceName + "\" is known to class loader " + CLdr + ", but could not be loaded.");
		}

	String	getString(String Key)
		{
		String	Value	= Props1 != null ? Props1.getString(Key) : null;
		if (Value == null && Props2 != null)	Value	= Props2.getString(Key);
		return Value;
		}

	private static i18nXMLProperties	getShadowedResource(DocumentCache Docs, ClassLoader CLdr, String ResourceName, URL Rsrc1URL)
			throws TagException
		{
		String	Rsrc1URLStr	= Rsrc1URL.toString();
		if (Rsrc1URLStr.contains("/WEB-INF/classes/"))
			{
			String	QwicapLibURLRoot	= getQwicapLibraryURLRoot(CLdr);
			String	ResourceURLStr		= QwicapLibURLRoot + ResourceName;
			try
				{
				DocumentSource	DocSrc	= Docs.getDocumentSource(new URL(ResourceURLStr));
				return	DocSrc.exists()
						?	new i18nXMLProperties(DocSrc.getXML())
						:	null;
				}
			catch (IOException IOE)
				{
				Log.log(Level.INFO,"Optional, shadowed resource \"" + ResourceURLStr + "\" not found.", IOE);
				return null;
				}
			}
		else
			return null;
		}

	private static String	getQwicapLibraryURLRoot(ClassLoader CLdr)
		{
		URL		QwicapURL	= CLdr.getResource(Qwicap.class.getName().replace('.','/') + ".class");
		if (QwicapURL == null)	return null;
		String	URLStr		= QwicapURL.toString();
		// Keeps everything through the last "!/", for example jar:file:/lib/q.jar!/x/Qwicap.class
		// gives jar:file:/lib/q.jar!/. A null root makes the URL string begin with "null", which
		// new URL rejects, so the shadow is logged and skipped.
		int		LastBangOff	= URLStr.lastIndexOf("!/");
		if (LastBangOff >= 0)	return URLStr.substring(0,LastBangOff + 2);
		else					return null;
		}
	}
