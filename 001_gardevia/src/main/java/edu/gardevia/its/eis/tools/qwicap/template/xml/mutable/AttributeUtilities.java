package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

/**
 * Converts attribute names and values between plain text and their form in the markup.
 */
public final class AttributeUtilities
{
	private AttributeUtilities ()
		{
		}

	/** Names stand in the markup as they are. */
	public static String encodeAttributeName (String Name)
		{ return (Name); }

	public static String decodeAttributeValue (String Value)
		{ return (MutableMarkup.htmlDecode(Value)); }

	/**
	 * Encode for either quote character: &amp; &lt; &gt; &quot; and &#39; for the apostrophe.
	 */
	public static String encodeAttributeValue (String Value)
		{
		final StringBuilder Buff = new StringBuilder(Value.length() + 16);
		for (int Index = 0; Index < Value.length(); Index++)
			{
			final char Char = Value.charAt(Index);
			switch (Char)
				{
				case '\'': Buff.append("&#39;"); break;
				case '"': Buff.append("&quot;"); break;
				default: MutableMarkup.htmlEncode(Char, Buff);
				}
			}
		return (Buff.toString());
		}
}
