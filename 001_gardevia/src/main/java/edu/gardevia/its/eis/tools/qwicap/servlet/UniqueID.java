package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.ots.chrisj.util.Hexadecimal;

import java.util.Random;

/**
A 128-bit random ID, written as 32 hexadecimal digits.
*/
public class UniqueID {

	private final String IDStr;

	UniqueID(final Random Rndm) { IDStr = Hexadecimal.fromLong(Rndm.nextLong()) + Hexadecimal.fromLong(Rndm.nextLong()); }

	/** Rebuilds an ID from its text; text that is not hexadecimal throws NumberFormatException. */
	UniqueID(final String IDStr) { this.IDStr = Hexadecimal.fromBytes(Hexadecimal.toBytes(IDStr)); }

	@Override public String toString() { return IDStr; }

}
