/*
 * Runs the coplanarity scanner's main on a sample point file and checks its report through
 * captured System.out. It checks that Plane3D throws CollinearException for collinear or repeated
 * points, even when coordinate differences overflow int, and that main throws for a missing
 * argument or a missing file.
 */
package edu.gardevia.its.applications.commsol.prng.coplanarity;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class MainTest
{// Class MainTest
	@Test
	public void scansTheSampleFile() throws Exception
	{
		// System.out is restored in finally, so a failure cannot leave later tests writing into
		// the buffer.
		final PrintStream Saved = System.out;
		final ByteArrayOutputStream Out = new ByteArrayOutputStream();
		// Autoflush makes sure the output has reached the buffer before it is read.
		System.setOut( new PrintStream( Out, true ) );
		try
		{
			// The path is relative to the working directory the tests run in.
			Main.main( new String[] { "data/sample-points.bin" } );
		}
		finally
		{
			System.setOut( Saved );
		}
		final String Report = Out.toString();
		assertTrue( Report.contains( "Testing 19 points" ) );
		assertTrue( Report.contains( "Total Seconds: " ) );
		// Some plane through three of the 15 coplanar points holds at least 4 points.
		final Matcher Plane = Pattern.compile( "contains (\\d+) points\\." ).matcher( Report );
		// Most ends as the largest point count over all reported planes.
		int Most = 0;
		while (Plane.find())
			Most = Math.max( Most, Integer.parseInt( Plane.group( 1 ) ) );
		assertTrue( Most >= 4 );
	}

	@Test
	public void collinearOrRepeatedPointsDefineNoPlane()
	{
		// Coordinates whose differences overflow int, then a point given twice.
		final int[][][] Triples = {
			{ { 2000000000, 0, 0 }, { -2000000000, -2000000000, 0 }, { 0, -1000000000, 0 } },
			{ { 1, 2, 3 }, { 1, 2, 3 }, { 4, 5, 7 } } };
		for (int[][] Triple: Triples)
		{
			try
			{
				new Plane3D( Triple[ 0 ], Triple[ 1 ], Triple[ 2 ] );
				fail( "a plane through " + Triple[ 0 ][ 0 ] + ", " + Triple[ 2 ][ 0 ] );
			}
			catch (CollinearException E)
			{
			}
		}
	}

	@Test( expected = IllegalArgumentException.class )
	public void noArgument() throws Exception
	{
		// An empty argument array must throw IllegalArgumentException.
		Main.main( new String[0] );
	}

	@Test( expected = FileNotFoundException.class )
	public void missingFile() throws Exception
	{
		Main.main( new String[] { "data/no-such-file.bin" } );
	}
}//Class MainTest
