package edu.gardevia.its.applications.commsol.prng.coplanarity;

import java.util.Formatter;
import java.util.Vector;
import java.util.concurrent.Callable;

/** Plane Test Task. Saves the argument values and tests the plane they define when the <code>call</code> method
 * is invoked by the {@link java.util.concurrent.ExecutorService} instance. */
final class PlaneTest implements Callable<PlaneTest>
{// Class PlaneTest
	/** The list to populate in case of a success. */
	private final Vector<PlaneTest> PopulatedPlanes;

	/** The list of points to use for the test. */
	private final int[][] Points;

	/** Indexes of the three definition points for the Planes being tested. */
	private final int P1Index;
	private final int P2Index;
	private final int P3Index;

	/** The tested plane, set only when it contains more than 3 points. */
	Plane3D Plane;


	/** Stores the data for later, as is. */
	PlaneTest( Vector<PlaneTest> PopulatedPlanes, int[][] Points, int P1Index, int P2Index, int P3Index )
	{
		// All tasks share the same Points array, and nothing here writes to it.
		this.PopulatedPlanes = PopulatedPlanes;
		this.Points = Points;
		this.P1Index = P1Index;
		this.P2Index = P2Index;
		this.P3Index = P3Index;
	}//PlaneTest()


	@Override
	public PlaneTest call()
	{
		try
		{ // try/catch; if plane is collinear, catch the exception.
			// Make a new test. CollinearException is checked, so must catch.
			final Plane3D Plane = new Plane3D( Points[ P1Index ], Points[ P2Index ], Points[ P3Index ] );

			// This counts every point in the array, the three definition points included.
			testAllPointsAgainstPlane( Points, Plane );

			/* Compare populated planes to the minimum usable by the algorithm (3 + critical mass i.e. 1).
			 * The first 3 are unavoidable because it takes 3 to make a plane and they must be part of that plane. */
			if (Plane.getCoplanarPointCount() > 3)
			{// This plane is successful. Post it to the shared list.
				// Plane is set before posting, so Main's printing sees a non-null Plane for every
				// posted task.
				this.Plane = Plane;
				// Many pool threads add at once, since one Vector is shared by all tasks of a
				// pair.
				PopulatedPlanes.add( this );
			}// if()
		} // try
		catch (CollinearException CE)
		{ // Collinear points define no plane; skip them.
		} // catch()

		// Results are posted to the shared list, so nothing is returned.
		return null;
	}//call()


	/** Tests all the data file points against the given plane, which counts the coplanar ones. */
	private static void testAllPointsAgainstPlane( int[][] Points, Plane3D Plane )
	{
		for (int[] Point: Points)
		{// for()
			// The return value is not needed, because the count is kept inside Plane.
			Plane.isCoplanar( Point );
		}//for()
	}//testAllPointsAgainstPlane()


	/** A plane report entry with the definition points and the number of coplanar points. */
	@Override
	public String toString()
	{
		final StringBuilder Buff = new StringBuilder( 180 );
		final Formatter Fmtr = new Formatter( Buff );
		// Falls back to 3 when no Plane was set, which means the task was never posted.
		final int PCount = (Plane != null) ? Plane.getCoplanarPointCount() : 3;
		Fmtr.format(
			"[%d](%d, %d, %d), [%d](%d, %d, %d), [%d](%d, %d, %d) contains %d points.%n",
			P1Index, Points[ P1Index ][ 0 ], Points[ P1Index ][ 1 ], Points[ P1Index ][ 2 ],
			P2Index, Points[ P2Index ][ 0 ], Points[ P2Index ][ 1 ], Points[ P2Index ][ 2 ],
			P3Index, Points[ P3Index ][ 0 ], Points[ P3Index ][ 1 ], Points[ P3Index ][ 2 ],
			PCount
		);
		return Buff.toString();
	}//toString()
}//Class PlaneTest
