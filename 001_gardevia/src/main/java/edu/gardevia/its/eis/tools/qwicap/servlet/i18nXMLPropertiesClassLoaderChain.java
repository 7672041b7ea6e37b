/*
 * Gathers the copies of one resource name seen through a class loader and each of its ancestors,
 * ordered from the given loader up to the root. A key resolves to the first copy that defines it,
 * nearest loader first.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

final class	i18nXMLPropertiesClassLoaderChain
	{
	private static final Logger							Log			= Logger.getLogger(i18nXMLPropertiesClassLoaderChain.class.getName());
	private final        i18nXMLPropertiesWithShadow[]	Chain;
	private final        String							ResourceName;

	i18nXMLPropertiesClassLoaderChain(DocumentCache Docs, ClassLoader FirstClassLoader, String ResourceName)
		{
		ArrayList<i18nXMLPropertiesWithShadow>	List	= new ArrayList<>();
		try
			{
			// A loader whose resource is missing or unreadable is skipped silently, and one with
			// malformed XML is logged and skipped. A SecurityException ends the walk but keeps the
			// entries found so far.
			for	(ClassLoader	CLdr = FirstClassLoader;
								CLdr != null;
								CLdr = CLdr.getParent()
				)
				{
				try
					{
					List.add(new i18nXMLPropertiesWithShadow(Docs,CLdr,ResourceName));
					}
				catch (IOException			IOE)	{ }
				catch (TagException	Ex)				{ Log.log(Level.SEVERE, "Resource \"" + ResourceName + "\" could not be loaded, because there was an error in its XML.", Ex); }
				}
			}
		catch (SecurityException	SE)	{} // Access to the parent class loader may be denied.
		Chain			= List.toArray(new i18nXMLPropertiesWithShadow[List.size()]);
		this.ResourceName	= ResourceName;
		}

	String	getString(String Key)
		{
		for	(i18nXMLPropertiesWithShadow	Prop : Chain)
			{
			String	Value	= Prop.getString(Key);
			if (Value != null)	return Value;
			}
		return null;
		}

	boolean		isNotEmpty()
		{ return Chain.length != 0; }

	String	getResourceName()
		{ return ResourceName; }
	}
