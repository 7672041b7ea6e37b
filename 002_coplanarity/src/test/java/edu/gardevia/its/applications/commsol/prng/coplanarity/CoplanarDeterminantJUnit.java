package edu.gardevia.its.applications.commsol.prng.coplanarity;

import java.util.Formatter;

import junit.framework.TestCase;

/**
 * Tests the accuracy of the Coplanar test class and its method of
 * computation.
 */
public class CoplanarDeterminantJUnit extends TestCase
{// Class CoplanarDeterminantJUnit
	/** Tests that the plane's own definition points are coplanar.	*/
	public void testPlaneDefinitionPointsForCoplanarity()
	{
		// Coordinates of about 1e9 make each determinant term about 1e27, so the arithmetic runs
		// far beyond the exact integer range of a double.
		final int[] P0 = { 1133887016, 1101268077, -904317303 };
		final int[] P1 = { 493112855, 1179041136, -981353964 };
		final int[] P2 = { 2002957970, 105366456, -1322934684 };

		// Build the testing object and test if its definition points are indeed coplanar.
		final CoplanarDeterminant CopDet = new CoplanarDeterminant( P0, P1, P2 );
		// P0 and P1 run through the full arithmetic. P2 matches the early return in compute() and
		// yields 0.0 without it.
		checkCoplanarity( CopDet, P0, true );
		checkCoplanarity( CopDet, P1, true );
		checkCoplanarity( CopDet, P2, true );
	}//testPlaneDefinitionPointsForCoplanarity()


	/** Tests other points that are expected to be coplanar with the definition points. */
	public void testOtherCoplanarPoints()
	{
		// These are the same definition points as in the test above.
		final int[] P0 = { 1133887016, 1101268077, -904317303 };
		final int[] P1 = { 493112855, 1179041136, -981353964 };
		final int[] P2 = { 2002957970, 105366456, -1322934684 };

		// Build the testing object.
		final CoplanarDeterminant CopDet = new CoplanarDeterminant( P0, P1, P2 );

		// Build a list of 12 points that are coplanar with the definition points.
		final int[][] Points = { { 117934634, 275196840, -1584199020 }, { 1212950654, 1902329175, -418569405 },
			{ 402348203, 1042227579, -1079112801 }, { 1069101680, 1023964461, -962139639 }, { 1168304438, 1899165849, -428978811 },
			{ 991794926, 1766306427, -540837273 }, { 1711456697, 1124325798, -780150342 }, { 322820045, 295041756, -1533299184 },
			{ 794277206, 1178126787, -924209553 }, { 763969244, 1409790465, -793917315 }, { 119721494, 1574134665, -820760715 },
			{ 1152810518, 1286272809, -792006891 } };

		// Run each and report the result to the console and with a JUnit fail if it's wrong.
		for (final int[] Point : Points)
			checkCoplanarity( CopDet, Point, true );
	}//testOtherCoplanarPoints()


	/**
	 * Computes a point's coplanarity and reports the results to the console. This reports the coplanarity
	 * score as both hex and floating point string versions, and additionally reports a JUnit fail if the
	 * results are wrong.
	 * 
	 * @param CopDet Pre-calculated coplanarity testing function built from Definition Points.
	 * @param Point Position to be tested for Coplanarity.
	 * @param IsCoplanar True if the Point should be coplanar, false if not. Test is wrong if they don't match.
	 */
	private static void checkCoplanarity( CoplanarDeterminant CopDet, int[] Point, boolean IsCoplanar )
	{// checkCoplanarity()
		// There is no tolerance here. The checks below compare exactly with 0.0, which is stricter
		// than the window Plane3D uses.
		final double Value = CopDet.compute( Point );

		// Print the value with its binary representation and detail to the console.
		final StringBuilder Buff = new StringBuilder( 128 );
		final Formatter Fmtr = new Formatter( Buff );
		// %a prints the exact binary value, and Buff carries it into the failure message.
		Fmtr.format( "%65.32f (%a)", Value, Value );
		// The raw bits tell -0.0 (0x8000000000000000) apart from 0.0, although both pass Value ==
		// 0.0.
		System.out.printf( "(%12d, %12d, %12d) = 0x%x = %f%n", Point[ 0 ], Point[ 1 ], Point[ 2 ], Double.doubleToRawLongBits( Value ),
			Value );

		// Test coplanarity results against requirements.
		if (IsCoplanar)
		{
			assertTrue( Buff + " != 0.0, which is wrong.", Value == 0.0 );
		}
		else
		{
			assertTrue( Buff + " == 0.0, which is wrong.", Value != 0.0 );
		}
	}//checkCoplanarity()
}//Class CoplanarDeterminantJUnit
