package edu.gardevia.its.applications.commsol.prng.coplanarity;

/**
 * Tests for coplanarity for three defining Points.
 * Contains three defining points and the coplanar point count.
 */
final class Plane3D
{// Class Plane3D
	/** The allowed degree of error in the result of a given test. */
	private static final double kTolerance = 0.1e-12;

	/** The definition points and the coplanarity tester built from them.	*/
	private final int[] P0;
	private final int[] P1;
	private final int[] P2;
	private final CoplanarDeterminant CoplanarDeterminant;

	/** How many coplanar points have been found. */
	private int CoplanarPointCount;


	/// CONSTRUCTORS ///


	/** Creates a new coplanarity tester if the Definition Points are not collinear. */
	Plane3D( int[] P0, int[] P1, int[] P2 ) throws CollinearException
	{
		// Make sure the Points aren't collinear.
		if (collinear( P0, P1, P2 ))
			throw new CollinearException();

		// Store the data for later, as is, and build the coplanarity tester.
		this.P0 = P0;
		this.P1 = P1;
		this.P2 = P2;
		CoplanarDeterminant = new CoplanarDeterminant( P0, P1, P2 );
	}//Plane3D()


	/** Returns this Plane's definition points as an array. */
	int[][] getDefinitionPoints()
	{
		// The outer array is new, but its rows are the same arrays that were passed to the
		// constructor.
		return new int[][] { P0, P1, P2 };
	}//getDefinitionPoints()


	/** Tests if the given point is coplanar with this plane's three defining points with a small range of
	 * error. This keeps track of the number that are coplanar.	*/
	boolean isCoplanar( int[] PT )
	{
		// With coordinates near 1e9 the summed terms reach about 1e27. A window of 1e-13 therefore
		// accepts only results that cancel to almost exactly zero.
		if (similar( CoplanarDeterminant.compute( PT ), 0d, kTolerance ))
		{
			// Callers test every point, including the definition points, so those are counted here
			// too when they pass.
			CoplanarPointCount++ ;
			return true;
		}
		return false;
	}//isCoplanar() 


	/** Returns the number of coplanar points found so far. */
	int getCoplanarPointCount()
	{
		return CoplanarPointCount;
	}//getCoplanarPointCount()


	/// STATIC API ///
	/// PREVENTS COLLINEAR POINTS TO PREVENT PROBLEMS WITH THE DETERMINANT TEST ///


	/**
	 * Tests the Definition points for collinearity by comparing unit direction vectors.
	 * This is done by creating 2 unit vectors, one between Points P1 and P2 and the other between
	 * Points P1 and P3. If these unit vecs are the same or have just their sign inverted, then the
	 * points are collinear.
	 */
	private static boolean collinear( int[] P1, int[] P2, int[] P3 )
	{// collinear()
		// Transform the direction from P1 to P2 into a unit vector.
		// The deltas are longs, since the difference of two ints can overflow int.
		final long DeltaX = (long)P1[ 0 ] - P2[ 0 ];
		final long DeltaY = (long)P1[ 1 ] - P2[ 1 ];
		final long DeltaZ = (long)P1[ 2 ] - P2[ 2 ];
		// Each delta is cast to double before squaring, since a squared delta overflows long.
		final double P1P2Len = Math.sqrt( (double)DeltaX * DeltaX + (double)DeltaY * DeltaY + (double)DeltaZ * DeltaZ );
		// If P1 equals P2, the length is 0 and the ratios are NaN. similar() is false for NaN, so
		// a repeated point is caught by its zero length below.
		final double XRatio = DeltaX / P1P2Len;
		final double YRatio = DeltaY / P1P2Len;
		final double ZRatio = DeltaZ / P1P2Len;

		// Transform the direction from P1 to P3 into a unit vector.
		final long DeltaX3 = (long)P1[ 0 ] - P3[ 0 ];
		final long DeltaY3 = (long)P1[ 1 ] - P3[ 1 ];
		final long DeltaZ3 = (long)P1[ 2 ] - P3[ 2 ];
		final double P1P3Len = Math.sqrt( (double)DeltaX3 * DeltaX3 + (double)DeltaY3 * DeltaY3 + (double)DeltaZ3 * DeltaZ3 );
		final double XRatio3 = DeltaX3 / P1P3Len;
		final double YRatio3 = DeltaY3 / P1P3Len;
		final double ZRatio3 = DeltaZ3 / P1P3Len;

		// A repeated point, or a unit direction that is the same or exactly opposite, means all
		// three points lie on one line.
		return P1P2Len == 0 || P1P3Len == 0 || (similar( XRatio, XRatio3, kTolerance ) && similar( YRatio, YRatio3, kTolerance ) && similar( ZRatio,
			ZRatio3, kTolerance ))
			|| (similar( XRatio, -XRatio3, kTolerance ) && similar( YRatio, -YRatio3, kTolerance ) && similar( ZRatio, -ZRatio3,
				kTolerance ));
	}//collinear()


	/** Tests two double values for approximate equality within a fixed range of error. */
	private static boolean similar( double A, double B, double Tolerance )
	{
		final double Delta = A - B;

		// The bounds are strict: a difference equal to Tolerance is not similar, and NaN is never
		// similar.
		return Delta > -Tolerance && Delta < Tolerance;
	}//similar()
}//Class Plane3D
