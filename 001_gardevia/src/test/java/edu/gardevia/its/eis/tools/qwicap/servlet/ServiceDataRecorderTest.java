package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;

import edu.gardevia.its.eis.tools.table.Table;

import org.junit.Test;

public class ServiceDataRecorderTest {

    private static String cell( Table T, int Col, int Row ) {
        return T.get( Col, Row ).getValueFormatted().toString();
    }


    // J14: pool and hit events of one period show up in the rendered table.
    @Test
    public void gatheredDataRendersTheEvents() {
        ServiceDataRecorder R = new ServiceDataRecorder( 3600000, 24 );
        R.threadBorn( 0, 1 );
        R.threadActive( 1, 0 );
        R.hit( System.currentTimeMillis() );
        R.badDataSet();
        R.threadInactive( 0, 1, 2500, true );
        Table T = R.getGatheredData( false );
        assertEquals( 1, T.getRowCount() );
        assertEquals( "0-1", cell( T, 0, 0 ) );
        assertEquals( "0-1", cell( T, 1, 0 ) );
        assertEquals( "1/0", cell( T, 3, 0 ) );
        assertEquals( "0", cell( T, 6, 0 ) );
        assertEquals( "1", cell( T, 7, 0 ) );
        assertEquals( "2.5/2.5/2.5", cell( T, 8, 0 ) );
        assertEquals( "1", cell( T, 9, 0 ) );
        assertEquals( "1", cell( T, 10, 0 ) );
    }


    // A new period starts from the live thread counts with nothing else carried over, idle
    // periods are filled in, and the list is pruned to PeriodCount.
    @Test
    public void periodsRollOverAndArePruned() throws InterruptedException {
        long Period = 300;
        Thread.sleep( Period - System.currentTimeMillis() % Period + 5 );
        ServiceDataRecorder R = new ServiceDataRecorder( Period, 3 );
        R.threadBorn( 1, 0 );
        R.threadInactive( 0, 1, 1000, false );
        Thread.sleep( Period - System.currentTimeMillis() % Period + 5 );
        R.threadActive( 1, 0 );
        Table T = R.getGatheredData( false );
        assertEquals( 2, T.getRowCount() );
        assertEquals( "1", cell( T, 6, 0 ) );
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
