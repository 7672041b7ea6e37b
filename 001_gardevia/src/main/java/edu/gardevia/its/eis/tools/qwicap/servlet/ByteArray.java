/*
 * Views a range of a byte array without copying it, and compares and hashes it by the bytes in
 * that range, so two slices of different arrays can act as equal map keys; decode turns a
 * url-encoded slice into text.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Arrays;

// A slice of a byte array, compared by content
final class ByteArray {

    private final byte[] Bytes;
    private final int Offset;
    private final int Length;


    ByteArray(byte[] Bytes, int Offset, int Length) {
        this.Bytes = Bytes;
        this.Offset = Offset;
        this.Length = Length;
    }


    @Override public boolean equals(Object Other) {
        if (!(Other instanceof ByteArray))
            return false;
        ByteArray O = (ByteArray) Other;
        return Arrays.equals(Bytes, Offset, Offset + Length, O.Bytes, O.Offset, O.Offset + O.Length);
    }


    // The slice url-decoded: "+" gives a space and "%XX" a byte, and the bytes are read in CharSetName.
    String decode(String CharSetName) throws java.io.UnsupportedEncodingException {
        java.io.ByteArrayOutputStream Out = new java.io.ByteArrayOutputStream(Length);
        for (int Index = Offset; Index < Offset + Length; Index++) {
            int B = Bytes[Index];
            // A "%" is decoded only when two hex digits follow inside the slice; otherwise it is
            // written as it stands.
            if (B == '+')
                B = ' ';
            else if (B == '%' && Index + 2 < Offset + Length && Character.digit(Bytes[Index + 1], 16) >= 0 && Character.digit(Bytes[Index + 2], 16) >= 0) {
                // For example, "%4F" gives 4 * 16 + 15 = 79.
                B = Character.digit(Bytes[Index + 1], 16) * 16 + Character.digit(Bytes[Index + 2], 16);
                Index += 2;
            }
            // write keeps the low eight bits, so bytes above 127, read as negative ints, come out
            // unchanged.
            Out.write(B);
        }
        return Out.toString(CharSetName);
    }


    @Override public int hashCode() {
        // Arrays.hashCode's formula over the range keeps equal slices at equal hashes.
        int Hash = 1;
        for (int Index = Offset; Index < Offset + Length; Index++)
            Hash = 31 * Hash + Bytes[Index];
        return Hash;
    }


}
