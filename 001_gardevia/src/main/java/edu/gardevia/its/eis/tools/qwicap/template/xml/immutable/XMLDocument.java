package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A whole document read from a URL. Its markup name is the URL string, and its character set comes from a byte order
 * mark or the XML declaration's encoding, otherwise UTF-8.
 */
public final class XMLDocument extends ImmutableMarkup
{
	private static final Pattern kEncoding = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._:-]+)[\"']");

	public XMLDocument (URL DocURL) throws TagException, IOException
		{ this(DocURL.toString(), read(DocURL)); }

	/** A document from bytes already read, named Name. */
	public XMLDocument (String Name, byte[] Bytes) throws TagException, IOException
		{ this(Name, Bytes, characterSetOf(Bytes)); }

	private XMLDocument (String Name, byte[] Bytes, String CharSet) throws TagException, IOException
		{ super(Name, CharSet, new String(Bytes, CharSet).toCharArray()); }

	private static byte[] read (URL DocURL) throws IOException
		{
		try (InputStream In = DocURL.openStream())
			{
			return (In.readAllBytes());
			}
		}

	private static String characterSetOf (byte[] Bytes)
		{
		if (Bytes.length >= 2 && ((Bytes[0] == (byte)0xFE && Bytes[1] == (byte)0xFF) || (Bytes[0] == (byte)0xFF && Bytes[1] == (byte)0xFE)))
			return ("UTF-16");
		final Matcher M = kEncoding.matcher(new String(Bytes, 0, Math.min(Bytes.length, 200), StandardCharsets.ISO_8859_1));
		return (M.find() ? M.group(1) : "UTF-8");
		}
}
