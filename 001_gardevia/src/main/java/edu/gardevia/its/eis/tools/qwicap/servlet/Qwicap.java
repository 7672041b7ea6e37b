package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * Qwicap's services to an application. So far only its static helpers; the runtime adds the rest.
 */
public class Qwicap
	{
	/**
	 * Encode text for XHTML content or attribute values: &amp; &lt; &gt; and &quot;. Null gives "".
	 */
	public static String htmlEncode(String Text)
		{
		if (Text == null)
			return "";
		StringBuilder Buff = new StringBuilder(Text.length() + 16);
		for (int Index = 0; Index < Text.length(); Index++)
			{
			char Char = Text.charAt(Index);
			switch (Char)
				{
				case '&':	Buff.append("&amp;");	break;
				case '<':	Buff.append("&lt;");	break;
				case '>':	Buff.append("&gt;");	break;
				case '"':	Buff.append("&quot;");	break;
				default:	Buff.append(Char);
				}
			}
		return Buff.toString();
		}
	}
