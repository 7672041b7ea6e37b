/*
 * A content type whose default charset rule gives text types with no charset ISO-8859-1.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

public final class	HTTPContentType	extends ContentType
	{
	private	static	final	ContentTypeDefaultCharSet	kDefaultCharSet
													= new HTTPContentTypeDefaultCharSet();

	public HTTPContentType(String ContentTypeStr)
		{
		super(ContentTypeStr, kDefaultCharSet);
		}
	}
