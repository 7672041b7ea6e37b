/*
 * Sorts in descending order by negating SortElement's comparison; equal elements still compare as
 * 0.
 */
package edu.gardevia.its.eis.tools.table.lltable;

final class ReverseSortElement
    extends SortElement
{
    ReverseSortElement(MutableLLSeries Series) {super(Series);}
    @Override public int compareTo(SortElement Other) {return -super.compareTo(Other);}
}
