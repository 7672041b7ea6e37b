/*
 * Marks a tag with attributes as empty, adding no members.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

public interface EmptyTag extends TagWithAttributes
{
}
