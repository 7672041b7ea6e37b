package edu.gardevia.its.applications.commsol.prng.coplanarity;

/**
 * Performs Coplanarity Testing. This records precomputed products of the
 * definition point coordinates in its fields for later use in its
 * {@code compute(int[])} method.
 * 
 * The test evaluates the determinant [ x0 y0 z0 1 ~ x1 y1 z1 1 ~ x2 y2 z2 1 ~ x y z 1],
 * which is zero when the point (x, y, z) lies in the plane of the three
 * definition points.
 */
final class CoplanarDeterminant
{// Class CoplanarDeterminant
	/*	The precomputed values are the products of the definition point coordinates that appear in the
	 * expansion of the 4x4 determinant. The 4th column is always 1, so the M03, M13 and M23 factors are 1.
	 * They never change for a given plane, so they are calculated once in the constructor and only the
	 * test point's coordinates are applied in compute().	*/
	private final double M03xM12xM21;
	private final double M02xM13xM21;
	private final double M03xM11xM22;
	private final double M01xM13xM22;
	private final double M02xM11xM23;
	private final double M01xM12xM23;

	private final double M03xM12xM20;
	private final double M02xM13xM20;
	private final double M03xM10xM22;
	private final double M00xM13xM22;
	private final double M02xM10xM23;
	private final double M00xM12xM23;

	private final double M03xM11xM20;
	private final double M01xM13xM20;
	private final double M03xM10xM21;
	private final double M00xM13xM21;
	private final double M01xM10xM23;
	private final double M00xM11xM23;

	private final double M02xM11xM20;
	private final double M01xM12xM20;
	private final double M02xM10xM21;
	private final double M00xM12xM21;
	private final double M01xM10xM22;
	private final double M00xM11xM22;

	/** The coordinates of the third definition point. */
	private final int M20;
	private final int M21;
	private final int M22;

	/** Precomputes the determinant terms from the three definition points into its instance fields. */
	CoplanarDeterminant( int[] M0, int[] M1, int[] M2 )
	{
		/** Read the array values once only.	*/
		final double M00 = M0[ 0 ];
		final double M01 = M0[ 1 ];
		final double M02 = M0[ 2 ];
		final double M10 = M1[ 0 ];
		final double M11 = M1[ 1 ];
		final double M12 = M1[ 2 ];
		final double M20 = M2[ 0 ];
		final double M21 = M2[ 1 ];
		final double M22 = M2[ 2 ];

		// Terms multiplied by M30.
		M03xM12xM21 = 1.0 * M12 * M21;
		M02xM13xM21 = M02 * 1.0 * M21;
		M03xM11xM22 = 1.0 * M11 * M22;
		M01xM13xM22 = M01 * 1.0 * M22;
		M02xM11xM23 = M02 * M11 * 1.0;
		M01xM12xM23 = M01 * M12 * 1.0;

		// Terms multiplied by M31.
		M03xM12xM20 = 1.0 * M12 * M20;
		M02xM13xM20 = M02 * 1.0 * M20;
		M03xM10xM22 = 1.0 * M10 * M22;
		M00xM13xM22 = M00 * 1.0 * M22;
		M02xM10xM23 = M02 * M10 * 1.0;
		M00xM12xM23 = M00 * M12 * 1.0;

		// Terms multiplied by M32.
		M03xM11xM20 = 1.0 * M11 * M20;
		M01xM13xM20 = M01 * 1.0 * M20;
		M03xM10xM21 = 1.0 * M10 * M21;
		M00xM13xM21 = M00 * 1.0 * M21;
		M01xM10xM23 = M01 * M10 * 1.0;
		M00xM11xM23 = M00 * M11 * 1.0;

		// Terms multiplied by M33, which is always 1.
		M02xM11xM20 = M02 * M11 * M20;
		M01xM12xM20 = M01 * M12 * M20;
		M02xM10xM21 = M02 * M10 * M21;
		M00xM12xM21 = M00 * M12 * M21;
		M01xM10xM22 = M01 * M10 * M22;
		M00xM11xM22 = M00 * M11 * M22;

		/** Store the third definition point so compute() can return zero at once when it is tested.	*/
		this.M20 = M2[ 0 ];
		this.M21 = M2[ 1 ];
		this.M22 = M2[ 2 ];
	}//CoplanarDeterminant()


	/// INSTANCE API ///


	/** Computes the determinant for the supplied point. A result of zero means the point is coplanar with
	 * the three definition points passed to the constructor.	*/
	double compute( int[] M3 )
	{// compute(int[] M3)
		/** The third definition point always lies in the plane, so return zero directly.	*/
		if (M20 == M3[ 0 ] && M21 == M3[ 1 ] && M22 == M3[ 2 ])
		{
			// Only the third point takes this shortcut. The first two definition points go through
			// the full sum and its rounding.
			return 0.0;
		}

		// Put the array values into 3 local variables.
		final double M30 = M3[ 0 ];
		final double M31 = M3[ 1 ];
		final double M32 = M3[ 2 ];

		/** Apply the test point's coordinates to the precomputed terms and sum the determinant.	*/
		return M03xM12xM21 * M30 - M02xM13xM21 * M30 - M03xM11xM22
			* M30 + M01xM13xM22 * M30 + M02xM11xM23 * M30 - M01xM12xM23 * M30 - M03xM12xM20 * M31
			+ M02xM13xM20 * M31 + M03xM10xM22 * M31 - M00xM13xM22 * M31 - M02xM10xM23 * M31 + M00xM12xM23 * M31 + M03xM11xM20
			* M32 - M01xM13xM20 * M32 - M03xM10xM21 * M32 + M00xM13xM21 * M32 + M01xM10xM23 * M32 - M00xM11xM23 * M32
			- M02xM11xM20 + M01xM12xM20 + M02xM10xM21 - M00xM12xM21 - M01xM10xM22 + M00xM11xM22;
	}//compute(int[] M3)
}//Class CoplanarDeterminant
