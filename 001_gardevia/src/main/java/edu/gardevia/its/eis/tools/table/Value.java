package edu.gardevia.its.eis.tools.table;

/**
 * A value that is either undefined or defined; null is a defined value.
 */
public class Value {

   private Object
      Val;
   private boolean
      Defined;

   /**
    * An undefined value.
    */
   public Value() {
   }

   public Value(Object Val) {

      this.Val = Val;
      this.Defined = true;
   }

   public boolean
   isDefined() {

      return Defined;
   }

   /**
    * @throws ValueNotDefinedException if the value is undefined.
    */
   public Object
   get() {

      if (!Defined)
         throw new ValueNotDefinedException("The value is not defined.");
      return Val;
   }

   public Value
   set(Object NewVal) {

      Val = NewVal;
      Defined = true;
      return this;
   }

   public Value
   clear() {

      Val = null;
      Defined = false;
      return this;
   }
}
