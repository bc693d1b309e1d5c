/*
 * An Avro error type with one string field, reason, whose schema is parsed once into a static
 * field; the Java serialization methods throw UnsupportedOperationException instead of writing or
 * reading.
 */
package com.quavenor.avrox.util;

import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificExceptionBase;

/**
 * An Avro error for AvroExceptionTester, in Java since it reads the class's static SCHEMA$ field.
 */
public class TestError extends SpecificExceptionBase {
    public static final Schema SCHEMA$ = new Schema.Parser().parse(
        "{\"type\":\"error\",\"name\":\"TestError\",\"namespace\":\"com.quavenor.avrox.util\","
        + "\"fields\":[{\"name\":\"reason\",\"type\":\"string\"}]}");

    private CharSequence reason;

    public TestError() {}

    public TestError(CharSequence reason) {
        this.reason = reason;
    }

    public CharSequence getReason() { return reason; }

    public Schema getSchema() { return SCHEMA$; }

    /**
     * Returns reason for any index, since the schema declares only one field.
     */
    public Object get(int field) { return reason; }

    /**
     * The cast makes a value that is not a CharSequence throw ClassCastException.
     */
    public void put(int field, Object value) { reason = (CharSequence) value; }

    public void writeExternal(ObjectOutput out) { throw new UnsupportedOperationException(); }

    public void readExternal(ObjectInput in) { throw new UnsupportedOperationException(); }
}
