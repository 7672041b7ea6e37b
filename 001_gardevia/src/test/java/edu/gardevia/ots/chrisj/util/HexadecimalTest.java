/*
 * Checks Hexadecimal conversions between uppercase hex text and bytes, ints, longs, floats and
 * doubles, both ways, along with its hex-and-ASCII dump and the NumberFormatException thrown on
 * malformed text.
 */
package edu.gardevia.ots.chrisj.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class HexadecimalTest
	{
	@Test
	public void roundTrips()
		{final byte[] Bytes = { (byte)0xCA, (byte)0xFE, 0x00, 0x42 };
		assertEquals("CAFE0042", Hexadecimal.fromBytes(Bytes));
		assertArrayEquals(Bytes, Hexadecimal.toBytes("CAFE0042"));
		// With the flag true, lowercase digits and spaces or newlines between byte pairs are
		// accepted; without it, "12 34" is rejected below.
		assertArrayEquals(Bytes, Hexadecimal.toBytes("ca fe\n00 42", true));
		assertEquals("7FFFFFFF", Hexadecimal.fromInt(Integer.MAX_VALUE));
		assertEquals(0x12AB, Hexadecimal.toInt(Hexadecimal.fromInt(0x12AB)));
		// Negative values print as their two's-complement digits, with no minus sign.
		assertEquals("FFFFFFFFFFFFFFFF", Hexadecimal.fromLong(-1L));
		assertEquals(-1L, Hexadecimal.toLong("FFFFFFFFFFFFFFFF"));
		assertEquals(Long.MIN_VALUE + 5, Hexadecimal.toLong(Hexadecimal.fromLong(Long.MIN_VALUE + 5)));
		assertEquals("3F800000", Hexadecimal.fromFloat(1.0f));
		assertEquals(-2.75, Hexadecimal.toDouble(Hexadecimal.fromDouble(-2.75)), 0.0);
		}

	@Test
	public void hexAndASCIIDump()
		{final String Dump = Hexadecimal.andASCIIFromBytes("Hello, World! 0123".getBytes());
		// Eighteen bytes give one full line of sixteen and a second line of two.
		final String[] Lines = Dump.split(System.getProperty("line.separator"));
		assertEquals(2, Lines.length);
		assertTrue(Lines[0].startsWith("48 65 6C 6C 6F 2C 20 57 6F 72 6C 64 21 20 30 31"));
		assertTrue(Lines[0].endsWith("Hello, World! 01"));
		// The last line holds the two remaining bytes' hex and ends with their characters.
		assertTrue(Lines[1].startsWith("32 33 "));
		assertTrue(Lines[1].endsWith("23"));
		}

	@Test
	public void badInputRejected()
		{for (final Runnable Bad : new Runnable[] {
				() -> Hexadecimal.toInt("12G4"),
				() -> Hexadecimal.toInt(""),
				() -> Hexadecimal.toInt("80000000"),
				() -> Hexadecimal.toLong("12345678901234567"),
				() -> Hexadecimal.toBytes("12 34"),
				() -> Hexadecimal.toDouble("3F80")})
			{try
				{Bad.run();
				fail("NumberFormatException expected");
				}
			catch (NumberFormatException e)
				{
				}
			}
		// isHex reports bad text with false instead of throwing.
		assertFalse(Hexadecimal.isHex("XYZ"));
		}
	}
