package edu.gardevia.its.eis.tools.table;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks from a series through its next() neighbours. A null first series
 * gives an empty iterator.
 */
public class SeriesIterator
   implements Iterator<Series> {

   private Series
      Next;

   public SeriesIterator(Series First) {

      Next = First;
   }

   public boolean
   hasNext() {

      return Next != null;
   }

   public Series
   next() {

      if (Next == null)
         throw new NoSuchElementException();
      Series Curr = Next;
      Next = Curr.hasNext() ? Curr.next() : null;
      return Curr;
   }
}
