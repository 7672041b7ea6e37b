package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * The Comparable order is the final tie-break when two accept elements share both quality and
 * position.
 */
interface HTTPAcceptIdentifier<T extends HTTPAcceptIdentifier>
		extends Comparable<T>
	{
	/** Test for a match to a string. */
	boolean	matches(String Name);
	}
