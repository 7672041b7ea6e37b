/*
 * Single shared Value standing for "no value" in read-only tables; its clear and set throw
 * UnsupportedOperationException, so the instance cannot be changed through them.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Value;

final class ValueUndefined extends Value {
    private static final ValueUndefined Singleton = new ValueUndefined();

    public static ValueUndefined getInstance() { return Singleton; }

    private ValueUndefined() {}

    @Override public Value clear()               { throw new UnsupportedOperationException(); }
    @Override public Value set(Object Value)     { throw new UnsupportedOperationException(); }
}
