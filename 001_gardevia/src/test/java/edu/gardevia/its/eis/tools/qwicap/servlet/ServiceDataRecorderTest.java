package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.gardevia.its.eis.tools.table.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ServiceDataRecorderTest {

    private static String cell( Table T, int Col, int Row ) {
        return T.get( Col, Row ).getValueFormatted().toString();
    }


    // A new period starts from the live thread counts with nothing else carried over, idle
    // periods are filled in, and the list is pruned to PeriodCount. The status is logged at FINE
    // when the last active session ends and when a period ends.
    @Test
    public void periodsRollOverAndArePruned() throws InterruptedException {
        final List<String> Logged = new ArrayList<>();
        Logger  Log     = Logger.getLogger( ServiceDataRecorder.class.getName() );
        Handler Catcher = new Handler() {
            // Recorders of other tests' servers share the logger, so only this one's records count.
            @Override public void publish( LogRecord Rec ) {
                if ( ( Rec.getMessage() + java.util.Arrays.toString( Rec.getParameters() ) ).contains( "rollover" ) )
                    Logged.add( Rec.getLevel() + " " + Rec.getMessage() );
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Log.setLevel( Level.FINE );
        Log.addHandler( Catcher );
        long Period = 300;
        Thread.sleep( Period - System.currentTimeMillis() % Period + 5 );
        ServiceDataRecorder R = new ServiceDataRecorder( Period, 3 );
        R.setLabel( "rollover" );
        R.setDocumentCache( new DocumentCache( new MIMETypeGuesser( null ), new DocumentCensus( 0, 0 ), 0 ) );
        R.threadBorn( 1, 0 );
        R.threadInactive( 0, 1, 1000, false );
        Thread.sleep( Period - System.currentTimeMillis() % Period + 5 );
        R.threadActive( 1, 0 );
        Log.removeHandler( Catcher );
        Log.setLevel( null );
        assertEquals( 2, Logged.size() );
        assertTrue( Logged.get( 0 ), Logged.get( 0 ).startsWith( "FINE No active threads." ) );
        assertTrue( Logged.get( 1 ), Logged.get( 1 ).startsWith( "FINE Qwicap \"new hour\"" ) );
        Table T = R.getGatheredData( false );
        assertEquals( 2, T.getRowCount() );
        assertEquals( "1", cell( T, 6, 0 ) );
        assertEquals( "1.0/1.0/1.0", cell( T, 8, 0 ) );
        assertEquals( "0", cell( T, 6, 1 ) );
        assertEquals( "N/A", cell( T, 8, 1 ) );
        assertEquals( "0-1", cell( T, 2, 1 ) );
        assertEquals( "0/0", cell( T, 3, 1 ) );
        Thread.sleep( 3 * Period );
        T = R.getGatheredData( true );
        assertEquals( 3, T.getRowCount() );
        assertEquals( "1-1", cell( T, 1, 2 ) );
        assertEquals( 1, R.getGatheredData( false ).getRowCount() );
    }

}
