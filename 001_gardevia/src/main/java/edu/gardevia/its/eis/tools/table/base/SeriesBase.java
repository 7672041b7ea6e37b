/*
 * Holds the label and the optional cell formatter shared by row and column series. The label is a
 * Value wrapper whose own state decides labelIsDefined.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;

/**
 * This class defines partial-implementations of methods defined within the {@link Series} interface.
 */

public abstract class SeriesBase implements Series
{
    /**
     * Final and never null: both constructors assign a Value.
     */
    protected final Value Label;
    /**
     * May be null; callers such as table copying check for null first.
     */
    protected CellFormatter CellFmtr;

    public SeriesBase()
    {
        Label = new Value();
    }

    public SeriesBase(Value Label, CellFormatter CellFmtr)
    {
        // Rejecting null keeps labelIsDefined and getLabel from failing later.
        if(Label == null)
            throw new IllegalArgumentException("The \"Label\" argument cannot be null.");
        this.Label = Label;
        this.CellFmtr = CellFmtr;
    }

    public CellFormatter getFormatter()
    {
        return CellFmtr;
    }

    public boolean labelIsDefined()
    {
        return Label.isDefined();
    }

    public Object getLabel()
    {
        return Label.get();
    }
}
