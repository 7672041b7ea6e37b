package edu.gardevia.its.eis.tools.table.cellformatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.base.CellFormatterBase;

/**
 * Cell formatter that sets the alignment of a cell without changing the cell value.
 */
public class CellAlignmentFormatter extends CellFormatterBase
  {
/*=====================
  == Static variables
  =====================*/

  public static final CellAlignmentFormatter LEFT = new CellAlignmentFormatter(CellDataAlignment.LEFT);
  public static final CellAlignmentFormatter RIGHT = new CellAlignmentFormatter(CellDataAlignment.RIGHT);
  public static final CellAlignmentFormatter CENTER = new CellAlignmentFormatter(CellDataAlignment.CENTER);


/*===============
  == Constructor
  ===============*/

  private CellAlignmentFormatter(final CellDataAlignment Align)
    {
    // Alignment is the inherited field and the cell value is not changed. The constructor is
    // private, so LEFT, RIGHT and CENTER are the only instances and can be shared by any number of
    // tables.
    Alignment = Align;
    }

  }
