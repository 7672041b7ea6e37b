/*
 * Supplies identifiers parsed from entry text, plus typed arrays that generic code cannot create
 * itself.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

interface HTTPAcceptFactory<T extends HTTPAcceptIdentifier>
	{
	T[] createIdentifierArray(int Length);

	HTTPAcceptElement<T>[] createElementArray(int Length);

	T	createIdentifier(String IdentifierStr);
	}
