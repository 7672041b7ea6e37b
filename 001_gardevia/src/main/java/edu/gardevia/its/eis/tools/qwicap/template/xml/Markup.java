package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.css.CSSPatterns;
import edu.gardevia.its.eis.tools.qwicap.template.css.CSSPatternsCache;
import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A markup document or fragment: a flat list of items in document order, which together reproduce the text.
 */
public abstract class Markup
{
	/** One cache a thread, since a cache is not safe to share between threads. */
	private static final ThreadLocal<CSSPatternsCache> kPatternsCache = ThreadLocal.withInitial(CSSPatternsCache::new);

	private final String MarkupName;

	private final String CharacterSet;

	protected final RangeList List;

	/** Changes on every edit of mutable markup; enumerators refuse to go on after a change. */
	protected int ChangeCount;

	protected Markup (String MarkupName, String CharacterSet, RangeList List)
		{
		this.MarkupName = MarkupName;
		this.CharacterSet = CharacterSet;
		this.List = List;
		}

	/**
	 * Create a Match of the kind that suits this markup.
	 */
	public abstract Match createMatch (Range Item, int Index);

	/** The name, such as the document's URL; may be null. */
	public String getMarkupName ()
		{ return (MarkupName); }

	/** The document's character set; may be null for a fragment. */
	public String getCharacterSet ()
		{ return (CharacterSet); }

	public int getChangeCount ()
		{ return (ChangeCount); }

	/** The live list of items. */
	public RangeList getList ()
		{ return (List); }

	public Range get (int Index)
		{ return (List.get(Index)); }

	/**
	 * Return the elements of the whole markup that satisfy the given CSS patterns.
	 */
	public Results get (String Patterns)
		{ return (getCSSPatterns(Patterns).search(new RangeListEnumerator(this))); }

	public CSSPatterns getCSSPatterns (String Patterns)
		{ return (kPatternsCache.get().getCSSPatterns(Patterns)); }

	/**
	 * Write every item, reproducing the markup.
	 */
	public void write (PrintWriter Out) throws IOException
		{
		final int Count = List.size();
		for (int Index = 0; Index < Count; Index++)
			List.Array[Index].write(Out);
		}

	public String toString ()
		{
		final StringWriter SOut = new StringWriter(1024);
		final PrintWriter Out = new PrintWriter(SOut);
		try
			{
			this.write(Out);
			}
		catch (IOException e)
			{
			throw new RuntimeException(e);
			}
		Out.flush();
		return (SOut.toString());
		}
}
