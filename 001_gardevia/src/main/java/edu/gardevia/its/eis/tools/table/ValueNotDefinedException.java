package edu.gardevia.its.eis.tools.table;

/**
 * Thrown to indicate that an attempt was made to retrieve the value
 * of a {@link Table}, {@link Series}, or {@link Cell} when there was
 * in fact no value set.
 * 
 */
public class ValueNotDefinedException extends RuntimeException {
   
   /**
    * No-arg constructor.
    */
   public ValueNotDefinedException() {
      
      // Extends RuntimeException, so methods that throw it need not declare it and callers are not
      // forced to catch it.
      super();
   }
   
   /**
    * Constructor that takes a text message.
    * 
    * @param Msg Explanatory text message.
    */
   public ValueNotDefinedException(String Msg) {
      
      super(Msg);
   }
   
   /**
    * Constructor that takes a text message and the exception that caused
    * this exception to be thrown.
    * 
    * @param Msg   Explanatory text message.
    * @param Cause The exception that caused this exception to be thrown.
    */
   public ValueNotDefinedException(String Msg, Throwable Cause) {
      
      // Keeps the cause, so its stack trace is printed along with this one.
      super(Msg, Cause);
   }
   
   /**
    * Constructor that takes the exception that caused this exception
    * to be thrown.
    * 
    * @param Cause The exception that caused this exception to be thrown.
    */
   public ValueNotDefinedException(Throwable Cause) {
      
      super(Cause);
   }
}
