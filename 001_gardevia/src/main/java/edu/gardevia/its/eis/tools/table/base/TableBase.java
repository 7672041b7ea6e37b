package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.SeriesIterator;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.TableTraverser;
import edu.gardevia.its.eis.tools.table.formatter.TableStringFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * This is the base class of a class hierarchy representing objects of two-dimensional tabular form. This hierarchy models
 * this form via an organization of row and column series implementing the Series interface.
 * <P>
 * This class defines partial-implementations of all methods defined within the {@link Table} interface.
 */

public abstract class TableBase implements Table
{
    /**
     * A table with rows but no columns, or columns but no rows, counts as empty.
     */
    public boolean isEmpty()
    {
        return (getRowCount() == 0) || (getColCount() == 0);
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public Iterator<Series> iterator()
    {
        // Iteration starts from the first row. With no rows the iterator is handed null.
        return new SeriesIterator(getRowCount() > 0 ? getRow(0) : null);
    }

    public TableTraverser traverser()
    {
        return new TableTraverser(this, 0, 0);
    }

    public String toString()
    {
        // A table with no rows and no columns prints a fixed empty frame.
        if((getColCount() == 0) && (getRowCount() == 0))
        {
            return "++\n++\n";
        }
        else
        {
            // This allows about 24 characters per cell, so 10 rows by 5 columns reserves 1200. A
            // non-positive estimate, from a zero count or int overflow, falls back to 2048.
            final int SizeEstimate = (getRowCount() * getColCount()) * 24;
            final StringWriter Out = new StringWriter((SizeEstimate > 0) ? SizeEstimate : 2048);
            new TableStringFormatter(traverser()).print(new PrintWriter(Out));
            return Out.toString();
        }
    }

    public Table write(Writer Out)
    {
        final PrintWriter POut;
        if(Out instanceof PrintWriter) POut = (PrintWriter)Out;
        else POut = new PrintWriter(Out);
        try
        {
            new TableStringFormatter(traverser()).print(POut);
        }
        finally
        {
            // Only a wrapper created here is flushed. The caller's writer is never closed.
            if(POut != Out) POut.flush();
        }
        return this;
    }

    public Table print()
    {
        final PrintWriter POut = new PrintWriter(System.out);
        new TableStringFormatter(traverser()).print(POut);
        // The writer buffers its output, so push it out to the console
        POut.flush();
        return this;
    }
}
