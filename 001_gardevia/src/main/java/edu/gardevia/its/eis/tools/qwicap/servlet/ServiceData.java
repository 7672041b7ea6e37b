/*
 * Collects the service statistics of one period as a node in a chain, linked back to the period
 * before it through PrevData. Its thread event methods take the current active and idle counts,
 * which setThreadCounts stores in the live CountInfo fields, while the other tallies and timing
 * samples only accumulate. CountInfo keeps a current value with its low and high within the
 * period; MinAvgMaxInfo keeps a running minimum, maximum and total for an average. None of its
 * methods are synchronized.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 *  The service statistics of one period.  The live counts (threads, active,
 *  inactive, jammed) carry over from the previous period; everything else
 *  starts at zero.
 */
final class ServiceData {

    /**
     * Null for the first period; the constructor reads the previous period's current counts from
     * it.
     */
    ServiceData                  PrevData;

    private final long           StartMillis;

    private final CountInfo      ThreadCount;
    private final CountInfo      ThreadActiveCount;
    private final CountInfo      ThreadInactiveCount;
    private final CountInfo      ThreadJammedCount;
    private int                  ThreadBirthCount;
    private int                  ThreadDeathCount;
    private int                  ThreadUnavailableCount;
    private int                  SessionCompletedCount;
    private int                  SessionExpiredCount;
    private int                  HitCount;
    private int                  BadHitCount;
    private final MinAvgMaxInfo  SessionTotalMillis = new MinAvgMaxInfo();
    private final MinAvgMaxInfo  HitRunMillis       = new MinAvgMaxInfo();
    private final MinAvgMaxInfo  MemoryFree         = new MinAvgMaxInfo();
    private final MinAvgMaxInfo  MemoryUsed         = new MinAvgMaxInfo();

    // The recorder keeps the stop time itself.
    ServiceData( long StartMillis, long StopMillis, ServiceData PrevData ) {
        this.StartMillis = StartMillis;
        this.PrevData    = PrevData;
        // Each live count starts at the previous period's current value, so Min and Max start
        // there too; for example, 5 active threads at the end of the last period gives Count, Min
        // and Max of 5 until the next set.
        ThreadCount         = new CountInfo( PrevData != null ? PrevData.ThreadCount.Count         : 0 );
        ThreadActiveCount   = new CountInfo( PrevData != null ? PrevData.ThreadActiveCount.Count   : 0 );
        ThreadInactiveCount = new CountInfo( PrevData != null ? PrevData.ThreadInactiveCount.Count : 0 );
        ThreadJammedCount   = new CountInfo( PrevData != null ? PrevData.ThreadJammedCount.Count   : 0 );
    }


    /**
     * The counts already carry over in the constructor, so the pool (null while the recorder is
     * being built) is not consulted; the period starts with a memory sample.
     */
    void init( QwicapThreadPool QTP ) {
        // Sampling here gives the memory figures one sample even in a period with no hits.
        sampleMemory();
    }


    void threadUnavailable() {
        ThreadUnavailableCount++;
    }


    void threadBorn( int ActiveThreads, int InactiveThreads ) {
        ThreadBirthCount++;
        setThreadCounts( ActiveThreads, InactiveThreads );
    }


    void threadDead( int ActiveThreads, int InactiveThreads ) {
        ThreadDeathCount++;
        setThreadCounts( ActiveThreads, InactiveThreads );
    }


    void threadActive( int ActiveThreads, int InactiveThreads ) {
        setThreadCounts( ActiveThreads, InactiveThreads );
    }


    void threadInactive( int ActiveThreads, int InactiveThreads, long SessionMillis, boolean Expired ) {
        setThreadCounts( ActiveThreads, InactiveThreads );
        // Expired picks which tally grows; both cases add the session's length to
        // SessionTotalMillis.
        if ( Expired ) SessionExpiredCount++;
        else           SessionCompletedCount++;
        SessionTotalMillis.add( SessionMillis );
    }


    void threadJammed() {
        // Going through set rather than bumping Count keeps Max in step with the new value.
        ThreadJammedCount.set( ThreadJammedCount.Count + 1 );
    }


    void hit( long StartMillis ) {
        HitCount++;
        // The hit's run time is the gap to now; a hit started at 1000 and ending at 1250 adds 250.
        HitRunMillis.add( System.currentTimeMillis() - StartMillis );
        sampleMemory();
    }


    void badDataSet() {
        BadHitCount++;
    }


    private void setThreadCounts( int ActiveThreads, int InactiveThreads ) {
        ThreadActiveCount.set( ActiveThreads );
        ThreadInactiveCount.set( InactiveThreads );
        // The total is derived, never reported: 3 active and 2 idle give 5.
        ThreadCount.set( ActiveThreads + InactiveThreads );
    }


    private void sampleMemory() {
        Runtime RT   = Runtime.getRuntime();
        long    Free = RT.freeMemory();
        MemoryFree.add( Free );
        // Used memory is the heap the JVM has allocated minus its free part.
        MemoryUsed.add( RT.totalMemory() - Free );
    }


    long          getDataStartTimeMillis()     { return StartMillis; }
    CountInfo     getThreadCountInfo()         { return ThreadCount; }
    CountInfo     getThreadActiveCountInfo()   { return ThreadActiveCount; }
    CountInfo     getThreadInactiveCountInfo() { return ThreadInactiveCount; }
    CountInfo     getThreadJammedCountInfo()   { return ThreadJammedCount; }
    int           getThreadBirthCount()        { return ThreadBirthCount; }
    int           getThreadDeathCount()        { return ThreadDeathCount; }
    int           getThreadUnavailableCount()  { return ThreadUnavailableCount; }
    int           getSessionCompletedCount()   { return SessionCompletedCount; }
    int           getSessionExpiredCount()     { return SessionExpiredCount; }
    int           getHitCount()                { return HitCount; }
    int           getBadHitCount()             { return BadHitCount; }
    MinAvgMaxInfo getSessionTotalMillisInfo()  { return SessionTotalMillis; }
    MinAvgMaxInfo getHitRunMillisInfo()        { return HitRunMillis; }
    MinAvgMaxInfo getMemoryFreeInfo()          { return MemoryFree; }
    MinAvgMaxInfo getMemoryUsedInfo()          { return MemoryUsed; }


    /**
     * A current count and its range within the period.
     */
    static final class CountInfo {
        private int Count, Min, Max;

        CountInfo( int Count ) {
            this.Count = Min = Max = Count;
        }

        void set( int Count ) {
            this.Count = Count;
            if ( Count < Min ) Min = Count;
            if ( Count > Max ) Max = Count;
        }

        int getCount() { return Count; }

        int[] toRangeArray() { return new int[] { Min, Max }; }
    }


    /**
     * Minimum, average and maximum of the samples added; no samples give null (shown as "N/A").
     */
    static final class MinAvgMaxInfo {
        private long Count, Min, Max, Total;

        void add( long Value ) {
            // The Count check lets the first sample set both bounds; otherwise Min and Max would
            // start from zero, so a first sample of 40 would leave Min at 0.
            if ( Count == 0 || Value < Min ) Min = Value;
            if ( Count == 0 || Value > Max ) Max = Value;
            Total += Value;
            Count++;
        }

        double[] toMinAvgMaxArray( double Divisor ) {
            if ( Count == 0 ) return null;
            // Divisor converts units, and the cast keeps the average from integer division:
            // samples 100, 200 and 600 with divisor 1000 give 0.1, 0.3 and 0.6.
            return new double[] { Min / Divisor, Total / (double) Count / Divisor, Max / Divisor };
        }
    }

}
