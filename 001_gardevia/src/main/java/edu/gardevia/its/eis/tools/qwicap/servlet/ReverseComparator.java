package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Comparator;

/**
Reverses the natural order, so a sort gives the greatest first.
*/
final class ReverseComparator<T extends Comparable<? super T>> implements Comparator<T> {

	@Override public int compare(final T A, final T B) { return B.compareTo(A); }

}
