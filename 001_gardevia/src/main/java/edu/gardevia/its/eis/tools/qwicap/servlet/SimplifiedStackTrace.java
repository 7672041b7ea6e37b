/*
 * Captures the call stack at construction and drops the leading frames that belong to qwicap
 * classes, so element 0 is the first frame outside qwicap. Equality compares all kept frames
 * exactly. isSameMethodAs and isSubsetOf loosen the comparison only for the top frame, which must
 * match by class and method but may differ in line number.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.util.ArrayIterator;
import edu.gardevia.its.eis.tools.qwicap.util.StackTrace;

import java.util.Iterator;

final class SimplifiedStackTrace implements Iterable<StackTraceElement> {

    /**
     * The Throwable is created in a field initializer, so the trace starts inside this
     * constructor; those frames and the qwicap frames that called it are then stripped.
     */
    private final StackTraceElement[] Trace =
                  stripQwicapFromStartOfStackTrace( new Throwable().getStackTrace() );
    /**
     * Filled lazily by toString and reused by hashCode.
     */
    private String                    TraceString;

    @Override public int hashCode() {
        return toString().hashCode();
    }


    @Override public boolean equals( Object Other ) {
        if ( Other == this ) return true;
        if ( Other == null ) return false;
        if ( !( Other instanceof SimplifiedStackTrace ) ) return false;
        return stackTracesAreIdentical(
            Trace, ( (SimplifiedStackTrace)Other ).Trace
        );
    }


    @Override public Iterator<StackTraceElement> iterator() {
        return new ArrayIterator<StackTraceElement>( Trace );
    }


    StackTraceElement getApplicationTraceElement() {
        // Throws ArrayIndexOutOfBoundsException if every captured frame was in qwicap and the
        // trace is empty.
        return Trace[ 0 ];
    }


    /**
     * Tests only the top application frame, by class name and method name.
     */
    boolean endsWithMethod( Class<?> PromptPatClass, String PromptPatMethodName ) {
        StackTraceElement T = Trace[ 0 ];
        return
            T.getMethodName().equals( PromptPatMethodName ) &&
            T.getClassName().equals( PromptPatClass.getName() );
    }


    boolean isSameMethodAs( SimplifiedStackTrace Other ) {
        return isSameMethod( Trace, Other.Trace );
    }


    boolean isSubsetOf( SimplifiedStackTrace Superset ) {
        return isSubsetOf( Trace, Superset.Trace );
    }


    /**
     * Prints one frame per line to System.out, in the form class.method:line, after Indent tab
     * characters.
     */
    void print( int Indent ) {
        for ( StackTraceElement T : Trace ) {
            for ( int TIndex = 0; TIndex< Indent; TIndex++ ) System.out.print( '\t' );
            System.out.print( T.getClassName() );
            System.out.print( '.' );
            System.out.print( T.getMethodName() );
            System.out.print( ':' );
            System.out.println( T.getLineNumber() );
        }
    }


    @Override public String toString() {
        if ( TraceString == null ) TraceString = StackTrace.toString( Trace );
        return TraceString;
    }


    /**
     * Example: frames [qwicap.A, qwicap.B, app.C, app.D] stop the loop at index 2 and produce
     * [app.C, app.D]. With no leading qwicap frame the same array is returned; with only qwicap
     * frames the result is an empty array.
     */
    private static StackTraceElement[] stripQwicapFromStartOfStackTrace( StackTraceElement[] Traces ) {
        String              QwicapPackage  = "edu.gardevia.its.eis.tools.qwicap";
        int                 Count = Traces.length, Index;
        for ( Index = 0; Index < Count; Index++ ) {
            if ( !Traces[ Index ].getClassName().startsWith( QwicapPackage ) ) break;
        }
        if ( Index == 0 ) return Traces;
        StackTraceElement[] SimplifiedTraces = new StackTraceElement[ Count - Index ];
        System.arraycopy( Traces, Index, SimplifiedTraces, 0, SimplifiedTraces.length );
        return SimplifiedTraces;
    }


    private static boolean stackTracesAreIdentical( StackTraceElement[] ATraces, StackTraceElement[] BTraces ) {
        int Count = ATraces.length;
        if ( Count != BTraces.length ) return false;
        for ( int Index = 0; Index < Count; Index++ ) {
            if ( !ATraces[ Index ].equals( BTraces[ Index ] ) ) return false;
        }
        return true;
    }


    /**
     * Requires equal lengths, the same class and method in the top frame (the line may differ),
     * and equal frames everywhere below it.
     */
    private static boolean isSameMethod( StackTraceElement[] ATraces, StackTraceElement[] BTraces ) {
        int Count = ATraces.length;
        if ( Count != BTraces.length ) return false;
        StackTraceElement A = ATraces[ 0 ];
        StackTraceElement B = BTraces[ 0 ];
        if ( A.getClassName().equals( B.getClassName() )
          && A.getMethodName().equals( B.getMethodName() ) ) {
            for ( int Index = 1; Index < Count; Index++ ) {
                if ( !ATraces[ Index ].equals( BTraces[ Index ] ) ) return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Aligns the two traces at their outermost callers and compares upward. Example: for a Subset
     * of length 3 and a Superset of length 5, Subset[2] is compared with Superset[4] and Subset[1]
     * with Superset[3], then Subset[0] and Superset[2] need only the same class and method.
     */
    private static boolean isSubsetOf( StackTraceElement[] Subset, StackTraceElement[] Superset ) {
        int SubCount = Subset.length, SupCount = Superset.length;
        if ( SubCount > SupCount ) return false;
        int SubIndex = SubCount - 1, SupIndex = SupCount - 1;
        while ( SubIndex > 0 ) {
            if ( !Subset[ SubIndex-- ].equals( Superset[ SupIndex-- ] ) ) return false;
        }
        StackTraceElement A = Subset[ SubIndex ];
        StackTraceElement B = Superset[ SupIndex ];
        return A.getClassName().equals( B.getClassName() )
            && A.getMethodName().equals( B.getMethodName() );
    }

}
