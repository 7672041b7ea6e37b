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


    @Override public int hashCode() {
        int Hash = 1;
        for (int Index = Offset; Index < Offset + Length; Index++)
            Hash = 31 * Hash + Bytes[Index];
        return Hash;
    }


}
