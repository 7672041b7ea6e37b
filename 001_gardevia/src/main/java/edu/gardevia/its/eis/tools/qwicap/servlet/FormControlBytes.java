/*
 * Holds one form control's name and value as two ByteArray slices, which may be views over one
 * shared byte buffer, and matches names by ByteArray equality.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

final class FormControlBytes {

    final ByteArray Name;
    final ByteArray Value;


    FormControlBytes(ByteArray Name, ByteArray Value) {
        this.Name = Name;
        this.Value = Value;
    }


    /**
     * Slices adjoining regions: NameIndex 0, ValueIndex 4 and NextIndex 9 give a 4-byte name and a
     * 5-byte value.
     */
    FormControlBytes(byte[] Bytes, int NameIndex, int ValueIndex, int NextIndex) {
        Name = new ByteArray(Bytes, NameIndex, ValueIndex - NameIndex);
        Value = new ByteArray(Bytes, ValueIndex, NextIndex - ValueIndex);
    }


    FormControlBytes(byte[] Bytes, int NameIndex, int NameLength, int ValueIndex, int ValueLength) {
        Name = new ByteArray(Bytes, NameIndex, NameLength);
        Value = new ByteArray(Bytes, ValueIndex, ValueLength);
    }


    boolean nameMatches(ByteArray OtherBytes) {
        return Name.equals(OtherBytes);
    }


}
