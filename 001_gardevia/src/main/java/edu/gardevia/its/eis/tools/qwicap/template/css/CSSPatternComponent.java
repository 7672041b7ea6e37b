/*
 * Base of the pattern chain; NextPart links each selector or combinator to the next.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

abstract class CSSPatternComponent {
	CSSPatternComponent NextPart;
}
