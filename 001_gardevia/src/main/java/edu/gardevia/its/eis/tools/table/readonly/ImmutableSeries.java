/*
 * Shared parent for read-only rows and columns, passing each one's label and cell formatter to the
 * base series class.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Value;
import edu.gardevia.its.eis.tools.table.base.ImmutableSeriesBase;

abstract class ImmutableSeries
        extends ImmutableSeriesBase{

    ImmutableSeries(Value Label, CellFormatter CellFmtr){
        super(Label, CellFmtr);
    }
}
