package edu.gardevia.its.eis.tools.table;

/**
 * A value ready to print, with its kind and alignment.
 */
public class FormattedValue {

   private final Object
      Val;
   private ValueKind
      Kind;
   private CellDataAlignment
      Alignment;

   public FormattedValue(Object Val, ValueKind Kind, CellDataAlignment Alignment) {

      this.Val = Val;
      // A table of uncertain kind is known at once: it prints as a nested
      // table, edge to edge, and the printer picks its block by kind first.
      if ((Kind == ValueKind.UNCERTAIN) && (Val instanceof Table)) {
         Kind = ValueKind.TABLE;
         Alignment = CellDataAlignment.NONE;
      }
      this.Kind = Kind;
      this.Alignment = Alignment;
   }

   public ValueKind
   getValueKind() {

      return Kind;
   }

   public CellDataAlignment
   getAlignment() {

      return Alignment;
   }

   public FormattedValue
   setAlignment(CellDataAlignment Alignment) {

      this.Alignment = Alignment;
      return this;
   }

   /**
    * If the kind is Uncertain, it becomes NUMERIC for a Number and
    * NON_NUMERIC otherwise.
    */
   public FormattedValue
   resolveValueKindUncertainty(ValueKind Uncertain) {

      if (Kind == Uncertain)
         Kind = (Val instanceof Number) ? ValueKind.NUMERIC : ValueKind.NON_NUMERIC;
      return this;
   }

   /**
    * The text to print; a table prints as its rendering, null as "null".
    */
   public String
   toString() {

      return String.valueOf(Val);
   }
}
