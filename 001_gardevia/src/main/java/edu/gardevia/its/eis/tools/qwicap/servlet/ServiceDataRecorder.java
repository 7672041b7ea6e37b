/*
 * Keeps usage statistics for the Qwicap thread pool as a chain of ServiceData records, one per
 * wall-clock period, newest first and linked through PrevData, and renders that chain as a table.
 * Every recording call takes the DataSynchronizer lock and goes through getCurrentData. That
 * method moves the chain forward whenever the clock has passed the current period's end, then
 * prunes it to PeriodCount records. The thread pool set by setThreadPool is passed to init for
 * each new current period; the document cache is read only for FINE-level logging. getGatheredData
 * walks the chain to build one table row per period.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.table.MutableTable;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.cellformatter.CellAutoByteFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.CellNumberFormatter;
import edu.gardevia.its.eis.tools.table.lltable.MutableLLTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Accumulates service statistics.  It holds a linked list of ServiceData
 *  objects, one per time period (for example, one per hour), newest first,
 *  pruned to at most PeriodCount entries.  This enables us to show usage
 *  over time.
 */
final class ServiceDataRecorder {

    private static final Logger  Log = Logger.getLogger( ServiceDataRecorder.class.getName() );

    /**
     * Passed to ServiceData.init for each new current period; it is still null for the period
     * created by the constructor, because setThreadPool can only run afterwards.
     */
    private QwicapThreadPool     QTP;
    /**
     * Read only when threadInactive logs at FINE, so it must be set before that logging can
     * happen.
     */
    private DocumentCache        DocCache;

    /**
     * Length of one period in milliseconds; resetLow aligns period boundaries to multiples of it.
     */
    private long                 PeriodDurationMillis;
    /**
     * How many records pruneDataList keeps, counting the current one.
     */
    private int                  PeriodCount;
    /**
     * Guards Data, StopMillis and the chain. Java monitors are reentrant, so a method holding it
     * may call others that take it again, as threadInactive does.
     */
    private final Object         DataSynchronizer = new Object();
    /**
     * Head of the chain: the current period, whose PrevData leads to older periods.
     */
    private ServiceData          Data;
    /**
     * Exclusive end of the current period in epoch milliseconds; getCurrentData compares the clock
     * against it.
     */
    private long                 StopMillis;
    private String               Label;

    ServiceDataRecorder( long PeriodDurationMillis, int PeriodCount ) {
        resetLow( PeriodDurationMillis, PeriodCount );
    }

    void setThreadPool( QwicapThreadPool QTP ) {
        this.QTP = QTP;
    }


    void setDocumentCache( DocumentCache DocCache ) {
        this.DocCache = DocCache;
    }


    void setLabel( String Label ) {
        this.Label = Label;
    }


    /**
     * Goes through getCurrentData, so reading the count after a period boundary first starts a new
     * period and returns that period's count.
     */
    int getActiveThreadCount() {
        synchronized ( DataSynchronizer ) {
            return getCurrentData().getThreadActiveCountInfo().getCount();
        }
    }


    /**
     * Cuts the chain after the current period, dropping all earlier periods while keeping what the
     * current one has gathered.
     */
    void clear() {
        synchronized ( DataSynchronizer ) {
            getCurrentData().PrevData = null;
        }
    }


    void reset( long PeriodDurationMillis, int PeriodCount ) {
        synchronized ( DataSynchronizer ) {
            resetLow( PeriodDurationMillis, PeriodCount );
        }
    }


    /**
     * Aligns the period to a multiple of its length since the epoch. Example: with a length of
     * 3,600,000 and a clock of 7,250,000, the remainder is 50,000, so the start is 7,200,000 and
     * the stop is 10,800,000. A length of zero makes the remainder throw ArithmeticException.
     */
    private void resetLow( long PeriodDurationMillis, int PeriodCount ) {
        // Note that we're doing wall-clock times here.
        // Note also that this is called by the constructor; uninitialized stuff is OK.
        this.PeriodDurationMillis = PeriodDurationMillis;
        this.PeriodCount          = PeriodCount;
        long CurTime     = System.currentTimeMillis();
        long StartMillis = CurTime - CurTime % PeriodDurationMillis;
        long StopMillis  = StartMillis + PeriodDurationMillis;
        synchronized ( DataSynchronizer ) {
            // The new record is first chained to the old head, then its PrevData is cleared, so a
            // reset leaves only the new period.
            Data       = new ServiceData( StartMillis, StopMillis, Data );
            Data.init( QTP );
            this.StopMillis = StopMillis;
            Data.PrevData   = null;
        }
    }


    /**
     * Each recording method below follows the same pattern: take the lock, update the current
     * period, and log any exception at WARNING instead of passing it to the thread-pool caller.
     */
    void threadUnavailable() {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadUnavailable();
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void threadBorn( int ActiveThreads, int InactiveThreads ) {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadBorn( ActiveThreads, InactiveThreads );
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void threadDead( int ActiveThreads, int InactiveThreads ) {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadDead( ActiveThreads, InactiveThreads );
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void threadActive( int ActiveThreads, int InactiveThreads ) {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadActive( ActiveThreads, InactiveThreads );
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void threadInactive( int ActiveThreads, int InactiveThreads, long SessionMillis, boolean Expired ) {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadInactive( ActiveThreads, InactiveThreads, SessionMillis, Expired );
                // getActiveThreadCount re-enters the lock already held here. The status dump runs
                // only when the last active thread goes inactive and FINE logging is enabled.
                if ( getActiveThreadCount() == 0 ) {
                    if ( Log.isLoggable( Level.FINE ) ) {
                        Log.fine(
                            "No active threads. Qwicap status for " + Label + ":\n"
                            + getGatheredData( false )
                            + "\n\nDocument Cache Status (Discards: " + DocCache.getDiscardCount( false ) + "):\n"
                            + DocCache.getStatus( false )
                        );
                    }
                }

            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void threadJammed() {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().threadJammed();
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }

    }


    void hit( long StartMillis ) {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().hit( StartMillis );
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    void badDataSet() {
        try {
            synchronized ( DataSynchronizer ) {
                getCurrentData().badDataSet();
            }
        }
        catch ( Exception E ) {
            Log.log(
                Level.WARNING, "The service data recorder experienced an internal failure: " + E.getMessage(), E
            );
        }
    }


    /**
     * Returns the head record, first adding one record for each period boundary the clock has
     * crossed. Example with hourly periods: with StopMillis at 10:00 and the clock at 12:30, the
     * loop adds records for 10–11, 11–12 and 12–13 and stops once StopMillis reaches 13:00. Only
     * the newest record gets init. Every caller holds DataSynchronizer.
     */
    private ServiceData getCurrentData() {
        long CurTime = System.currentTimeMillis();
        // A local copy is advanced in the loop and written back once, after the loop.
        long StopMillis = this.StopMillis;
        if ( CurTime < StopMillis ) return Data;
        long DurationMillis = PeriodDurationMillis;
        do {
            long StartMillis = StopMillis;
            StopMillis += DurationMillis;
            Data        = new ServiceData( StartMillis, StopMillis, Data );
        }
        while ( CurTime >= StopMillis );
        this.StopMillis = StopMillis;
        // Pruning runs before init, so the chain never exceeds PeriodCount records by more than
        // the periods added in this call.
        pruneDataList();
        Data.init( QTP );
        if ( Log.isLoggable( Level.FINE ) ) {
            // OmitMostRecentData is true, so the logged table shows the periods that have just
            // ended rather than the period that has just begun.
            Log.log( Level.FINE, "Qwicap \"new hour\" status for {0}:\n{1}", new Object[] { Label, getGatheredDataLow( Data, true ) } );
        }
        return Data;
    }


    /**
     * Counts PeriodCount down while walking from the head and cuts the chain at the node where the
     * count reaches zero. With PeriodCount 3, the third node loses its PrevData and three records
     * remain. A PeriodCount of zero or less never reaches zero, so nothing is cut.
     */
    private void pruneDataList() {
        int Count = PeriodCount;
        ServiceData Data = this.Data;
        while ( Data != null ) {
            if ( --Count == 0 ) {
                Data.PrevData = null;
                break;
            }
            Data = Data.PrevData;
        }
    }


    /**
     * Builds the table under the lock so the chain cannot change during the walk. With Clear,
     * history is dropped only after the table is built, so the returned table still contains it.
     */
    Table getGatheredData( boolean Clear ) {
        synchronized ( DataSynchronizer ) {
            Table GDT = getGatheredDataLow( getCurrentData(), false );
            if ( Clear ) clear();
            return GDT;
        }
    }


    private static Table getGatheredDataLow( ServiceData Data, boolean OmitMostRecentData ) {
        // KK is the hour from 0 to 11 and a is the AM/PM marker, so each row is labelled with the
        // date and hour its period starts.
        SimpleDateFormat DateFmt  = new SimpleDateFormat( "yyyy-MM-dd KK a" );
        // The JVM's maximum heap, read once per call and shown in every row's RAM Total cell.
        long             MaxMemory = Runtime.getRuntime().maxMemory();

        MutableTable T = new MutableLLTable();

        // Columns are declared in the same order as the numbered values added to each row below; a
        // change to one list needs the same change to the other.
        T.addCol( "Threads\nTotal",               new NumericArrayCellFormatter( "#,##0",  "-", true, "N/A" ) )
         .addCol( "Threads\nActive",              new NumericArrayCellFormatter( "#,##0",  "-", true, "N/A" ) )
         .addCol( "Threads\nInactive",            new NumericArrayCellFormatter( "#,##0",  "-", true, "N/A" ) )
         .addCol( "Threads\nBorn/Died",           new NumericArrayCellFormatter( "#,##0",  "/", true, "N/A" ) )
         .addCol( "Threads\nJammed",              new NumericArrayCellFormatter( "#,##0",  "-", true, "N/A" ) )
         .addCol( "Threads\nUnavailable",         new CellNumberFormatter(       "#,##0"                   ) )
         .addCol( "Sessions\nCompleted",          new CellNumberFormatter(       "#,##0"                   ) )
         .addCol( "Sessions\nExpired",            new CellNumberFormatter(       "#,##0"                   ) )
         .addCol( "Session Length\nMin/Avg/Max s.", new NumericArrayCellFormatter( "#,##0.0", "/", true, "N/A" ) )
         .addCol( "Hits\nTotal",                  new CellNumberFormatter(       "#,##0"                   ) )
         .addCol( "Hits\nBad",                    new CellNumberFormatter(       "#,##0"                   ) )
         .addCol( "Hit Runtime\nMin/Avg/Max ms.",   new NumericArrayCellFormatter( "#,##0.0", "/", true, "N/A" ) )
         .addCol( "RAM Free MB\nMin/Avg/Max",     new NumericArrayCellFormatter( "#,##0.0", "/", true, "N/A" ) )
         .addCol( "RAM Used MB\nMin/Avg/Max",     new NumericArrayCellFormatter( "#,##0.0", "/", true, "N/A" ) )
         .addCol( "RAM Total",                      new CellAutoByteFormatter()                                  );

        // Skips the current period, which is still gathering data.
        if ( OmitMostRecentData ) {
            Data = Data.PrevData;
        }

        while ( Data != null ) {
            // The first cell is the period's start time. The scale arguments match the column
            // units: 1000.0 turns milliseconds into seconds for session length, and 1024.0 *
            // 1024.0 gives megabytes for the memory columns.
            T.addRow( DateFmt.format( new Date( Data.getDataStartTimeMillis() ) ) )
             .addAll(
                /*  1 */  Data.getThreadCountInfo().toRangeArray(),
                /*  2 */  Data.getThreadActiveCountInfo().toRangeArray(),
                /*  3 */  Data.getThreadInactiveCountInfo().toRangeArray(),
                /*  4 */  new int[] { Data.getThreadBirthCount(), Data.getThreadDeathCount() },
                /*  5 */  Data.getThreadJammedCountInfo().toRangeArray(),
                /*  6 */  Data.getThreadUnavailableCount(),
                /*  7 */  Data.getSessionCompletedCount(),
                /*  8 */  Data.getSessionExpiredCount(),
                /*  9 */  Data.getSessionTotalMillisInfo().toMinAvgMaxArray( 1000.0 ),
                /* 10 */  Data.getHitCount(),
                /* 11 */  Data.getBadHitCount(),
                /* 12 */  Data.getHitRunMillisInfo().toMinAvgMaxArray( 1.0 ),
                /* 13 */  Data.getMemoryFreeInfo().toMinAvgMaxArray(    1024.0 * 1024.0 ),
                /* 14 */  Data.getMemoryUsedInfo().toMinAvgMaxArray(     1024.0 * 1024.0 ),
                /* 15 */  MaxMemory
             );

            Data = Data.PrevData;
        }

        // The walk added rows newest first; the table returned is the result of reverseRows.
        return T.reverseRows();
    }

}
