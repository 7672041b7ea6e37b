package edu.gardevia.its.eis.tools.table;

/**
 * DEFAULT is settled by the table formatter; NONE prints a nested table edge
 * to edge.
 */
public enum CellDataAlignment {
   DEFAULT,
   NONE,
   LEFT,
   RIGHT,
   CENTER
}
