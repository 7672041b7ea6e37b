package edu.gardevia.its.eis.tools.table.lltable;

import java.math.BigDecimal;
import java.math.BigInteger;

class SortElement implements Comparable<SortElement> {

    // ------------------------------------------------------------------------------------------------------- Elements.

    private static final int kConversionPhaseStart  = 0;

    private static final int kConversionPhaseAnyComparable = 1;

    // ..from AnyComparable, if not already at that level.
    private static final int kConversionPhaseBigDecimal = 2;

    // ..to String, if not already lower or equal..
    private static final int kConversionPhaseString = 3;

    /**
     * After this phase, convert reports that no further representation remains.
     */
    private static final int kConversionPhaseFinal = kConversionPhaseString;

    // -------------------------------------------------------------------------------------------------------- Fields.

    final MutableLLSeries Series;
    private Object OrigObj;
    Comparable<?> SortObj;
    /**
     * The phase records how far down the chain Comparable, BigDecimal, String the current SortObj
     * has gone.
     */
    private int ConversionPhase = kConversionPhaseStart;

    // ---------------------------------------------------------------------------------------- Construction & Loading.

    SortElement(MutableLLSeries Series) { this.Series = Series; OrigObj = null;     }
    /**
     * Loading a value runs the first conversion, so SortObj is usable right away. An unset cell
     * sorts as null.
     */
    void setSortDatum(int DatumIndex) { MutableLLCell C = Series.getNthCell(DatumIndex); setSortObject(C.valueIsDefined() ? C.getValue() : null); }

    private void setSortObject(Object Obj) {
        OrigObj = Obj;
        ConversionPhase = kConversionPhaseStart;
        convert();
    }

    // ------------------------------------------------------------------------------------------------- Pre-Conversion.

    // Make several attempts at a convenient representation for this sort element.
    // Returns 'true' if there are still more conversion attempts; 'false' otherwise.
    boolean convert() throws ClassCastException {
        Object OrigObj = this.OrigObj;
        // The phase advances before the checks, so each call tries a less specific form than the
        // last.
        ++ConversionPhase;
        if (OrigObj == null) {
            SortObj = null;
            // For null, SortObj stays null and the result is true until the phase passes the
            // String phase. That is three true results, then false.
            return ConversionPhase <= kConversionPhaseFinal;
        }
        if (ConversionPhase <= kConversionPhaseAnyComparable)
            if (OrigObj instanceof Comparable) {
                ConversionPhase = kConversionPhaseAnyComparable;
                SortObj = (Comparable<?>) OrigObj;
                return true;
            }
        // Strings such as "12.5" parse here. A value that cannot be parsed falls through to the
        // String phase.
        if (ConversionPhase <= kConversionPhaseBigDecimal)
            try {
                SortObj = toBigDecimal(OrigObj);
                ConversionPhase = kConversionPhaseBigDecimal;
                return true;
            } catch (NumberFormatException E) {
                // do nothing
            }
        if (ConversionPhase <= kConversionPhaseString) {
            ConversionPhase = kConversionPhaseString;
            // The last resort: every value is compared as its text.
            SortObj = OrigObj.toString();
            return false;
        }
        return false;
    }

    // Only Comparables of the same type can be compared. Furthermore, Number subtypes may need to be compared in the same base.
    private static BigDecimal toBigDecimal(Object O) { /* throws NumberFormatException */
        if (O == null) return null;
        if (O instanceof BigDecimal) return (BigDecimal) O;
        if (O instanceof BigInteger) return new BigDecimal((BigInteger) O);
        // Longs are taken exactly. Other Number types go through doubleValue, so the exact binary
        // value is kept. For example, 0.1 becomes 0.1000000000000000055511151231257827… NaN and
        // infinities throw NumberFormatException, which convert catches.
        if (O instanceof Long) return BigDecimal.valueOf((Long) O);
        return (O instanceof Number) ? new BigDecimal(((Number) O).doubleValue()) : new BigDecimal(O.toString());
    }

    // ----------------------------------------------------------------------------------------------------- Utilities.

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(SortElement Other) {
        // Uses raw Comparable, so mismatched SortObj types throw ClassCastException. Calling
        // convert moves both elements toward a shared representation.
        Comparable SO1 = SortObj, SO2 = Other.SortObj;
        if (SO1 == null && SO2 == null) return 0;
        // Nulls sort before every non-null value.
        if (SO1 == null) return -1;
        if (SO2 == null) return 1;
        return SO1.compareTo(SO2);
    }
}
