package edu.gardevia.its.applications.commsol.prng.coplanarity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans all 3D points in a sampled data file for planes that contain at least 4 of those points.
 * For each pair of points, all possible third points are tested concurrently.
 */
public final class Main
{// Class Main
	public static void main( String[] Args ) throws Exception
	{// main()
		/// INITIALIZATIONS ///

		// Record the start time.
		final long StartMs = System.currentTimeMillis();
		System.out.println( "Java Coplanarity Scanner Speed Test." );

		// Get the Data file from the Arguments and test it.
		if (Args.length == 0)
			throw new IllegalArgumentException( "No arguments supplied. Only one argument is expected: The location of the data file." );

		// Only the first argument is used; any further arguments are ignored.
		final File DataFile = new File( Args[ 0 ] );
		if (!DataFile.exists())
			throw new FileNotFoundException( "Data file not found at: " + DataFile.getCanonicalPath() );


		/// READ AND TEST ///

		// Read in the data points.
		final int[][] Points = read3DPoints( DataFile, (int)DataFile.length() / 12 );
		System.out.printf( "Testing %d points from \"%s\".%n", Points.length, DataFile.getCanonicalPath() );

		// Run the data through the test.
		testAllPointsAgainstAllPlanesConcurrently( Points );

		// Report the primary total time for the test operation.
		System.out.printf( "Total Seconds: %f%n", (System.currentTimeMillis() - StartMs) / 1000d );
	}//main()


	/// MOST APPLICATION WORK COMES AFTER THIS POINT ///


	/** Reads the supplied data file into a list of coordinates in memory for later scanning. */
	private static int[][] read3DPoints( File DataFile, int PointCount ) throws IOException
	{// read3DPoints()
		// readInt reads big-endian values. The point count comes from the file length, so the loop
		// stays within the file as measured.
		final DataInputStream In = new DataInputStream( new BufferedInputStream( new FileInputStream( DataFile ) ) );
		try
		{
			final int[][] Points = new int[ PointCount ][ 3 ];

			// Read the three coordinates of each point from the file.
			for (int[] Point: Points)
			{
				Point[ 0 ] = In.readInt();
				Point[ 1 ] = In.readInt();
				Point[ 2 ] = In.readInt();
			}

			// Return the completed, in-memory list of 3D points.
			return Points;
		}
		finally
		{
			// Release the file handle.
			In.close();
		}
	}//read3DPoints()


	/** Scans all possible planes for coplanarity with all the points. */
	private static void testAllPointsAgainstAllPlanesConcurrently( int[][] Points ) throws InterruptedException, ExecutionException,
		IOException
	{// testAllPointsAgainstAllPlanesConcurrently()
		/// INITIALIZATIONS ///

		/** Create a thread pool with as many threads as there are available processors.	*/
		final ExecutorService ExecPool = Executors.newFixedThreadPool( Runtime.getRuntime().availableProcessors() );
		try
		{ //try/finally to make sure the ExecutorService is always shut down.
			final int PointCount = Points.length;

			// The task list is reused for each pair of points.
			final ArrayList<PlaneTest> Tasks = new ArrayList<PlaneTest>( PointCount );

			// Collects the planes that contain more than 3 points.
			final Vector<PlaneTest> Populated = new Vector<PlaneTest>();

			for (int P1Index = 0; P1Index < PointCount; P1Index++ )
			{// P1 Index
				// Indexes rise P1 < P2 < P3, so each unordered triple is tested once.
				for (int P2Index = P1Index + 1; P2Index < PointCount; P2Index++ )
				{// P2 Index
					System.out.printf( "[%5d][%5d]%n", P1Index, P2Index );

					// Add a task to the List for each P3 point we need to plane-test.
					Tasks.clear();
					for (int P3Index = P2Index + 1; P3Index < PointCount; P3Index++ )
					{// P3 Index
						// A plane holding k points is found by each of its non-collinear triples,
						// so it may be printed many times.
						Tasks.add( new PlaneTest( Populated, Points, P1Index, P2Index, P3Index ) );
					}//for()

					// Run all the tasks and wait for them to complete.
					ExecPool.invokeAll( Tasks );

					// Print the list of Populated Planes so far.
					for (PlaneTest Plane: Populated)
						System.out.print( Plane );
					// Clearing is safe here because invokeAll has returned, so no task is still
					// adding. Each pair then reports only its own planes.
					Populated.clear();

					// Stops the scan early once P2Index reaches 201.
					if (P2Index == 201)
						return;
				}//for()//P2 Index
			}//for()//P1 Index
		}
		finally
		{
			// This also runs on the early return, letting the JVM exit once the pool threads are
			// idle.
			ExecPool.shutdown();
		}
	}//testAllPointsAgainstAllPlanesConcurrently()
}//Class Main
