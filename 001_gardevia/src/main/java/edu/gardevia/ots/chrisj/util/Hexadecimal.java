package edu.gardevia.ots.chrisj.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public final class Hexadecimal
	{//preformatted buffers for all hex to byte combos, for speed:
	/**
	 * Defaults used by the andASCIIFromBytes overloads. A null line prefix writes nothing before
	 * each row, and a null line separator becomes the platform's line.separator property.
	 */
	private static final int kDefaultBytesPerRow = 16;
	private static final String kDefaultLinePrefixStr = null;
	private static final String kDefaultIntraHexSepStr = " ";
	private static final String kDefaultHexASCIISepStr = "    ";
	private static final String kDefaultLineSepStr = null;	
	private static final char[] HexNibbles = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	/**
	 * Indexed by unsigned byte value: HexBytes[0xAB] holds {'A','B'}, because the initializer's
	 * counter runs high nibble major, low nibble minor.
	 */
	private static final char[][] HexBytes = new char[256][2];
	/**
	 * Maps a character code to its nibble value, or -1 for non-hex characters; codes at or past
	 * its length ('f' + 1) are also non-hex, so every lookup must check the bound first.
	 */
	private static final int[] NibbleValues;
	static
		{int Byte = 0;
		for (int HiNibble = 0; HiNibble < HexNibbles.length; HiNibble++)
			{final char HiHex = HexNibbles[HiNibble];
			for (int LoNibble = 0; LoNibble < HexNibbles.length; LoNibble++)
				{final char[] Hex = new char[2];
				Hex[0] = HiHex;
				Hex[1] = HexNibbles[LoNibble];
				HexBytes[Byte++] = Hex;
				}
			}
		// Sized to end at 'f', the highest hex character, so lowercase and uppercase letters both
		// map to 10-15.
		final int MaxNibble = 'f' + 1;
		NibbleValues = new int[MaxNibble];
		Arrays.fill(NibbleValues,-1);
		{int Index = '0';
		int Value = 0x0;
		while (Index <= '9' )
			{NibbleValues[Index++] = Value++;
			}
		};
		{int Index = 'A';
		int Value = 10;
		while (Index <= 'F' )
			{NibbleValues[Index++] = Value++;
			}
		};
		{int Index = 'a';
		int Value = 10;
		while (Index <= 'f' )
			{NibbleValues[Index++] = Value++;
			}
		};
		}
	
	public static boolean isHex(final String Hex)
		{return isHex(Hex,0,Hex.length());
		}
		
	/**
	 * Returns true for an empty range (Count 0). Offset + Count must not pass the string's length,
	 * or the char array index fails.
	 */
	public static boolean isHex(final String Hex, int Offset, int Count)
		{final char[] Chars = Hex.toCharArray();
		final int MaxNibble = NibbleValues.length;
		for (int Index = Offset; Count > 0; Index++, Count--)
			{final int Char = Chars[Index];
			// Whitespace is rejected here, because it maps to -1 or lies past the table.
			if ((Char >= MaxNibble) || (NibbleValues[Char] < 0))
				{return false;
				}
			}
		return true;
		}
		
	/**
	 * Unlike the three-argument form, this needs at least one hex digit, so an empty or
	 * all-whitespace range returns false. When whitespace is permitted it is skipped wherever it
	 * appears, even between the two digits of a byte.
	 */
	public static boolean isHex(final String Hex, int Offset, int Count, final boolean WhitespacePermitted)
		{final char[] Chars = Hex.toCharArray();
		final int MaxNibble = NibbleValues.length;
		int HexCharCount = 0;
		for (int Index = Offset; Count > 0; Index++, Count--)
			{final int Char = Chars[Index];
			if ((!WhitespacePermitted) || (!Character.isWhitespace(Char)))
				{if ((Char >= MaxNibble) || (NibbleValues[Char] < 0))
					{return false;
					}
				HexCharCount++;
				}
			}
		return (HexCharCount > 0);
		}

	public static byte toByte(final String Hex) throws NumberFormatException
		{return (byte)toNumber(Hex,java.lang.Byte.MIN_VALUE,java.lang.Byte.MAX_VALUE,"Byte");
		}

	/**
	 * ByteCount is an upper bound from the raw character count; skipped whitespace leaves fewer
	 * bytes, and the array is trimmed at the end. For "AB CD", ByteCount is 3 but only 2 bytes are
	 * written.
	 */
	public static byte[] toBytes(final String Hex, final boolean WhitespacePermitted) throws NumberFormatException
		{final char[] HexChars = Hex.toCharArray();
		final int HexCount = HexChars.length;
		final int ByteCount = (HexCount + 1) >> 1;
		int ByteIndex = 0;
		final byte[] Bytes = new byte[ByteCount];		
		int Byte = 0;
		int NibbleCount = 0;
		for (int HexIndex = 0; HexIndex < HexCount; HexIndex++)
			{final char Char = HexChars[HexIndex];
			if ((!WhitespacePermitted) || (!Character.isWhitespace(Char)))
				{if (NibbleCount++ == 0)
					{Byte = toNibble(Char);
					}
				else
					{Bytes[ByteIndex++] = (byte)((Byte << 4) | toNibble(Char));
					NibbleCount = 0;
					}
				}
			}
		
		// Deal with an odd number of hex characters. When this happens, the first nibble of the result
		// will be zero ("0"). So we need to shift all the result bytes to the RIGHT, by 4 bits.
		if (NibbleCount != 0)
			{Bytes[ByteIndex++] = (byte)(Byte << 4);
			int CarryNibble = 0;
			for (int Index = 0; Index < ByteIndex; Index++)
				{Byte = Bytes[Index] & 0xFF;
				Bytes[Index] = (byte)((CarryNibble << 4) | (Byte >>> 4));
				CarryNibble = Byte & 0xF;
				}			
			}
			
		if (ByteIndex == ByteCount)
			{return Bytes;
			}
		final byte[] FinalBytes = new byte[ByteIndex];
		System.arraycopy(Bytes,0,FinalBytes,0,ByteIndex);
		return FinalBytes;
		}

	/**
	 * Whitespace is not allowed here. An odd-length string takes its first character alone as a
	 * byte, so "ABC" gives 0A BC.
	 */
	public static byte[] toBytes(final String Hex) throws NumberFormatException
		{final char[] HexChars = Hex.toCharArray();
		final int HexCount = HexChars.length;
		int HexIndex = 0;
		
		final int ByteCount = (HexCount + 1) >> 1;
		int ByteIndex = 0;
		final byte[] Bytes = new byte[ByteCount];
		
		// Deal with an odd number of hex characters. When this happens, the first nibble of the result
		// will be zero ("0").
		if ((HexCount % 2) != 0)
			{Bytes[ByteIndex++] = (byte)toNibble(HexChars[HexIndex++]);
			}
			
		while (HexIndex < HexCount)
			{Bytes[ByteIndex++] =
			 (byte)
				((toNibble(HexChars[HexIndex++]) << 4) | toNibble(HexChars[HexIndex++]));
			}
		return Bytes;
		}

	public static short toShort(final String Hex) throws NumberFormatException
		{return (short)toNumber(Hex,java.lang.Short.MIN_VALUE,java.lang.Short.MAX_VALUE,"Short");
		}

	public static char toChar(final String Hex) throws NumberFormatException
		{return (char)toNumber(Hex,java.lang.Character.MIN_VALUE,java.lang.Character.MAX_VALUE,"Character");
		}

	public static int toInt(final String Hex) throws NumberFormatException
		{return (int)toNumber(Hex,java.lang.Integer.MIN_VALUE,java.lang.Integer.MAX_VALUE,"Integer");
		}

	public static long toLong(final String Hex) throws NumberFormatException
		{return toNumber(Hex,java.lang.Long.MIN_VALUE,java.lang.Long.MAX_VALUE,"Long");
		}
		
	/**
	 * Up to 16 digits are accumulated into a long, so only 16-digit input can be negative. The
	 * range check then applies the target type: toByte("FF") is 255 and throws, toByte("7F") gives
	 * 127, and toByte("FFFFFFFFFFFFFF80") gives -128. Likewise toInt("FFFFFFFF") throws, because
	 * 4294967295 exceeds Integer.MAX_VALUE.
	 */
	private static long toNumber(final String Hex, final long MinValue, final long MaxValue, final String TypeName) throws NumberFormatException
		{final int Length = Hex.length();
		if (Length == 0)
			{throw new NumberFormatException("The hexadecimal sequence is empty (zero-length).");
			}
		if (Length > 16)
			{throw new NumberFormatException("The hexadecimal sequence \"" + Hex + "\" is too long to be converted into a long integer.");
			}
		long Long = 0;
		final char[] HexChars = Hex.toCharArray();
		for (int Index = 0; Index < Length; Index++)
			{Long = (Long << 4) | toNibble(HexChars[Index]);
			}
		
		if ((Long < MinValue) || (Long > MaxValue))
			{throw new NumberFormatException("The value " + Long + ", from the hexadecimal sequence \"" + Hex + "\", is beyond the range of the " + TypeName + " data type.");
			}
		return Long;
		}
		
	public static int toNibble(final char Hex) throws NumberFormatException
		{return toNibble((int)Hex);
		}
		
	/**
	 * Both checks are needed: codes at or above the table length cannot be looked up, and codes
	 * inside it may hold the -1 marker.
	 */
	public static int toNibble(final int Hex) throws NumberFormatException
		{if (Hex >= NibbleValues.length)
			{throw new NumberFormatException("'" + (char)Hex + "' is not a hexadecimal character.");
			}
		final int Value = NibbleValues[Hex];
		if (Value < 0)
			{throw new NumberFormatException("'" + (char)Hex + "' is not a hexadecimal character.");
			}
		return Value;
		}
		
	/**
	 * The hex is read as big-endian IEEE bits, so "3F800000" gives 1.0f. Fewer than four decoded
	 * bytes raise EOFException, which is wrapped as NumberFormatException; bytes past the fourth
	 * are ignored.
	 */
	public static float toFloat(final String Hex) throws NumberFormatException
		{final ByteArrayInputStream BIn = new ByteArrayInputStream(toBytes(Hex));
		final DataInputStream DIn = new DataInputStream(BIn);
		try
			{final float Value = DIn.readFloat();
			DIn.close();
			return Value;
			}
		catch (IOException e)
			{throw (NumberFormatException)(new NumberFormatException("The hexadecimal sequence \"" + Hex + "\" could not be interpreted as a float.")).initCause(e);
			}
		}
		
	/**
	 * Needs at least eight decoded bytes, read big-endian; a shorter input fails the same way as
	 * in toFloat.
	 */
	public static double toDouble(final String Hex) throws NumberFormatException
		{final ByteArrayInputStream BIn = new ByteArrayInputStream(toBytes(Hex));
		final DataInputStream DIn = new DataInputStream(BIn);
		try
			{final double Value = DIn.readDouble();
			DIn.close();
			return Value;
			}
		catch (IOException e)
			{throw (NumberFormatException)(new NumberFormatException("The hexadecimal sequence \"" + Hex + "\" could not be interpreted as a double.")).initCause(e);
			}
		}
				
	/**
	 * DataOutputStream writes the float's IEEE bits big-endian, so the result is always 8 hex
	 * characters, for example "3F800000" for 1.0f.
	 */
	public static String fromFloat(final float Value)
		{final ByteArrayOutputStream BOut = new ByteArrayOutputStream(8);
		try
			{final DataOutputStream DOut = new DataOutputStream(BOut);
			DOut.writeFloat(Value);
			DOut.close();
			}
		catch (IOException e)
			{
			}
		return fromBytes(BOut.toByteArray());
		}
		
	public static String fromDouble(final double Value)
		{final ByteArrayOutputStream BOut = new ByteArrayOutputStream(8);
		try
			{final DataOutputStream DOut = new DataOutputStream(BOut);
			DOut.writeDouble(Value);
			DOut.close();
			}
		catch (IOException e)
			{
			}
		return fromBytes(BOut.toByteArray());
		}
		
	/**
	 * Fills the buffer from the last pair back to the first, taking the low byte after each 8-bit
	 * shift. The shift is signed, but only the masked low 8 bits are used, so negatives come out
	 * as two's complement: fromLong(-1) is "FFFFFFFFFFFFFFFF".
	 */
	public static String fromLong(long Value)
		{final char[] HexBuff = new char[16];
		char[] Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[14] = Hex[0];
		HexBuff[15] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[12] = Hex[0];
		HexBuff[13] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[10] = Hex[0];
		HexBuff[11] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[8] = Hex[0];
		HexBuff[9] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[6] = Hex[0];
		HexBuff[7] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[4] = Hex[0];
		HexBuff[5] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[2] = Hex[0];
		HexBuff[3] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[((int)Value) & 0xFF];
		HexBuff[0] = Hex[0];
		HexBuff[1] = Hex[1];
		return new String(HexBuff);
		}
		
	public static String fromInt(int Value)
		{final char[] HexBuff = new char[8];
		char[] Hex = HexBytes[Value & 0xFF];
		HexBuff[6] = Hex[0];
		HexBuff[7] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[Value & 0xFF];
		HexBuff[4] = Hex[0];
		HexBuff[5] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[Value & 0xFF];
		HexBuff[2] = Hex[0];
		HexBuff[3] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[Value & 0xFF];
		HexBuff[0] = Hex[0];
		HexBuff[1] = Hex[1];
		return new String(HexBuff);
		}
		
	/**
	 * The short is widened to int before masking, and the mask keeps only the low byte, so a
	 * negative value still yields two's-complement digits: -1 gives "FFFF".
	 */
	public static String fromShort(short Value)
		{final char[] HexBuff = new char[4];
		char[] Hex = HexBytes[Value & 0xFF];
		HexBuff[2] = Hex[0];
		HexBuff[3] = Hex[1];
		Value >>= 8;
		Hex = HexBytes[Value & 0xFF];
		HexBuff[0] = Hex[0];
		HexBuff[1] = Hex[1];
		return new String(HexBuff);
		}
		
	public static String fromChar(final char Value)
		{return fromShort((short)Value);
		}
		
	/**
	 * Only the low four bits are used, so fromNibble(0x1A) returns 'A' instead of failing.
	 */
	public static char fromNibble(int Nibble)
		{return HexNibbles[Nibble & 0xF];
		}
		
	public static String fromByte(byte Value)
		{return new String(HexBytes[Value & 0xFF]);
		}
		
	public static String fromBytes(final byte[] Bytes)
		{if (Bytes == null)
			{return "null";
			}
		return fromBytes(Bytes, 0, Bytes.length);
		}
		
	/**
	 * Produces exactly two characters per byte with no separators. Offset + Length must stay
	 * within the array.
	 */
	public static String fromBytes(final byte[] Bytes, final int Offset, final int Length)
		{if (Bytes == null)
			{return "null";
			}
		final char[] HexBuff = new char[Length << 1];
		int HexIndex = 0;
		final int ByteLimit = Offset + Length;
		for (int ByteIndex = Offset; ByteIndex < ByteLimit; ByteIndex++)
			{final char[] Hex = HexBytes[Bytes[ByteIndex] & 0xFF];
			HexBuff[HexIndex++] = Hex[0];
			HexBuff[HexIndex++] = Hex[1];
			}
		return new String(HexBuff);
		}
		
	/**
	 * The null separator runs the hex digits of a row together, and rows end with the platform
	 * line separator.
	 */
	public static String fromBytes(final byte[] Bytes, final int BytesPerRow, final String LinePrefix)
		{if (Bytes == null)
			{return "null";
			}
		return fromBytes(Bytes, 0, Bytes.length, BytesPerRow, LinePrefix, null);
		}
		
	public static String fromBytes(final byte[] Bytes, final int BytesPerRow, final String LinePrefix, final String IntraHexSeparator)
		{if (Bytes == null)
			{return "null";
			}
		return fromBytes(Bytes, 0, Bytes.length, BytesPerRow, LinePrefix, IntraHexSeparator);
		}
		
	/**
	 * IncludeASCII is false, so the hex-ASCII separator (null here) is never written and rows hold
	 * only the prefix, the hex cells and a line separator.
	 */
	public static String fromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount, final int BytesPerRow, final String LinePrefix, final String IntraHexSeparator)
		{return andASCIIFromBytes(Bytes,ByteIndex,ByteCount,BytesPerRow,LinePrefix,IntraHexSeparator,null,false,kDefaultLineSepStr);
		}
		
	public static String andASCIIFromBytes(final byte[] Bytes)
		{if (Bytes == null)
			{return "null";
			}
		return andASCIIFromBytes(Bytes,0,Bytes.length,kDefaultBytesPerRow,kDefaultLinePrefixStr,kDefaultIntraHexSepStr,kDefaultHexASCIISepStr,true,kDefaultLineSepStr);
		}
		
	public static String andASCIIFromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount)
		{return andASCIIFromBytes(Bytes,ByteIndex,ByteCount,kDefaultBytesPerRow,kDefaultLinePrefixStr,kDefaultIntraHexSepStr,kDefaultHexASCIISepStr,true,kDefaultLineSepStr);
		}
		
	public static String andASCIIFromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount, final int BytesPerRow)
		{return andASCIIFromBytes(Bytes,ByteIndex,ByteCount,BytesPerRow,kDefaultLinePrefixStr,kDefaultIntraHexSepStr,kDefaultHexASCIISepStr,true,kDefaultLineSepStr);
		}
		
	public static String andASCIIFromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount, final int BytesPerRow, final String LinePrefix)
		{return andASCIIFromBytes(Bytes,ByteIndex,ByteCount,BytesPerRow,LinePrefix,kDefaultIntraHexSepStr,kDefaultHexASCIISepStr,true,kDefaultLineSepStr);
		}
		
	public static String andASCIIFromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount, final int BytesPerRow, final String LinePrefix, final String IntraHexSeparator)
		{return andASCIIFromBytes(Bytes,ByteIndex,ByteCount,BytesPerRow,LinePrefix,IntraHexSeparator,kDefaultHexASCIISepStr,true,kDefaultLineSepStr);
		}
		
	/**
	 * Precomputes the StringWriter's capacity from the row layout. With 20 bytes at 16 per row:
	 * RowCount = (20 + 15) / 16 = 2, and HexLen = 32 + 1 * 15 = 47 with one-space separators.
	 * BytesPerRow must be positive, or the division fails. A ByteCount of 0 gives zero rows and an
	 * empty string.
	 */
	public static String andASCIIFromBytes(final byte[] Bytes, final int ByteIndex, final int ByteCount, final int BytesPerRow, final String LinePrefix, final String IntraHexSeparator, final String HexASCIISeparator, final boolean IncludeASCII, final String LineSeparator)
		{final String ActualLineSep = (LineSeparator == null) ? System.getProperty("line.separator") : LineSeparator;		
		final int RowCount = (ByteCount + (BytesPerRow - 1)) / BytesPerRow;
		final int LinePrefixLen = (LinePrefix != null) ? LinePrefix.length() : 0;
		final int IntraHexLen = (IntraHexSeparator != null) ? IntraHexSeparator.length() : 0;
		final int HexASCIISepLen = (HexASCIISeparator != null) ? HexASCIISeparator.length() : 0;
		final int HexLen = (BytesPerRow << 1) + (IntraHexLen * (BytesPerRow - 1));
		final int ASCIILen = (IncludeASCII) ? BytesPerRow : 0;
		final int OutputLen = RowCount * (LinePrefixLen + HexLen + HexASCIISepLen + ASCIILen + ActualLineSep.length());
		final StringWriter Out = new StringWriter(OutputLen);
		try
			{andASCIIFromBytes(Bytes,ByteIndex,ByteCount,BytesPerRow,LinePrefix,IntraHexSeparator,HexASCIISeparator,IncludeASCII,ActualLineSep,Out);
			}
		catch (IOException e)
			{//Currently this never throws an exception from StringWriter.
			}
		return Out.toString();
		}
		
	/**
	 * Index counts bytes relative to ByteIndex and advances one row at a time. Every row, the last
	 * one included, ends with the line separator.
	 */
	public static void andASCIIFromBytes(final byte[] Bytes, int ByteIndex, final int ByteCount, final int BytesPerRow, final String LinePrefix, final String IntraHexSeparator, final String HexASCIISeparator, boolean IncludeASCII, String LineSeparator, final Writer Out) throws IOException
		{if (Bytes == null)
			{Out.write("null");
			return;
			}
		if (LineSeparator == null)
			{LineSeparator = System.getProperty("line.separator");
			}
		final char[][] HexBytes = Hexadecimal.HexBytes;
		final int RowCount = (ByteCount + (BytesPerRow - 1)) / BytesPerRow;
		int Index = 0;
		for (int Row = 0; Row < RowCount; Row++)
			{if (LinePrefix != null)
				{Out.write(LinePrefix);
				}
			int Limit = Index + BytesPerRow;
			int RowRemaining = BytesPerRow;
			// The last row is padded with two spaces per missing byte, plus the separators, so its
			// ASCII column lines up with full rows.
			for (int HIndex = Index; HIndex < Limit; HIndex++)
				{if (HIndex < ByteCount)
					{Out.write(HexBytes[Bytes[ByteIndex + HIndex] & 0xFF]);
					}
				else
					{Out.write("  ");
					}
				// The separator goes between cells only, never after the last cell of a row, which
				// matches HexLen's BytesPerRow - 1 term.
				if (--RowRemaining > 0)
					{if (IntraHexSeparator != null)
						{Out.write(IntraHexSeparator);
						}
					}
				}
			if (IncludeASCII)
				{if (HexASCIISeparator != null)
					{Out.write(HexASCIISeparator);
					}
				// Clamping stops the ASCII column from reading past ByteCount, and it also makes
				// the final Index equal ByteCount.
				if (Limit > ByteCount)
					{Limit = ByteCount;
					}
				for (int AIndex = Index; AIndex < Limit; AIndex++)
					{final int This = Bytes[ByteIndex + AIndex];
					// Bytes are signed, so 0x80-0xFF read as negative and fail the first test;
					// together with control codes and 127 they print as '.'.
					if ((This < ' ') || (This >= 127))
						{Out.write('.');
						}
					else
						{Out.write((char)This);						
						}
					}
				}
			Out.write(LineSeparator);
			Index = Limit;
			}
		}
	}
