package org.obrenix.avrox.proto2;

import org.apache.avro.util.Utf8;

/**
 * Three required fields with no defaults, in the order testString, aName, testInt; positions 0 to
 * 2 follow this order everywhere in the class.
 */
@org.apache.avro.specific.AvroGenerated
public class TestRecord extends org.apache.avro.specific.SpecificRecordBase
        implements org.apache.avro.specific.SpecificRecord {
    private static final long serialVersionUID = -3736353999890596689L;
    /**
     * aName sits between the two fields shared with Element, so its position is 1 and testInt's is
     * 2; any schema change must keep get, put, the flags and the custom coders aligned.
     */
    public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
            .parse("{\"type\":\"record\",\"name\":\"TestRecord\",\"namespace\":\"org.obrenix.avrox.proto2\",\"fields\":[{\"name\":\"testString\",\"type\":\"string\"},{\"name\":\"aName\",\"type\":\"string\"},{\"name\":\"testInt\",\"type\":\"int\"}]}");

    public static org.apache.avro.Schema getClassSchema() {
        return SCHEMA$;
    }

    private static final org.apache.avro.specific.SpecificData MODEL$ = new org.apache.avro.specific.SpecificData();
    /**
     * Shared static encoder and decoder built over this class's own schema and model.
     */
    private static final org.apache.avro.message.BinaryMessageEncoder<TestRecord> ENCODER = new org.apache.avro.message.BinaryMessageEncoder(
            MODEL$, SCHEMA$);
    private static final org.apache.avro.message.BinaryMessageDecoder<TestRecord> DECODER = new org.apache.avro.message.BinaryMessageDecoder(
            MODEL$, SCHEMA$);

    public static org.apache.avro.message.BinaryMessageEncoder<TestRecord> getEncoder() {
        return ENCODER;
    }

    public static org.apache.avro.message.BinaryMessageDecoder<TestRecord> getDecoder() {
        return DECODER;
    }

    /**
     * The supplied store lets this decoder read messages written with other schemas, for example
     * by fingerprint lookup.
     */
    public static org.apache.avro.message.BinaryMessageDecoder<TestRecord> createDecoder(
            org.apache.avro.message.SchemaStore resolver) {
        return new org.apache.avro.message.BinaryMessageDecoder(MODEL$, SCHEMA$, resolver);
    }

    public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
        return ENCODER.encode(this);
    }

    public static TestRecord fromByteBuffer(java.nio.ByteBuffer b) throws java.io.IOException {
        return (TestRecord) DECODER.decode(b);
    }

    private java.lang.CharSequence testString;
    private java.lang.CharSequence aName;
    private int testInt;

    public TestRecord() {
    }

    /**
     * A null testInt causes a NullPointerException on unboxing into the primitive field.
     */
    public TestRecord(java.lang.CharSequence testString, java.lang.CharSequence aName,
            java.lang.Integer testInt) {
        this.testString = testString;
        this.aName = aName;
        this.testInt = testInt;
    }

    public org.apache.avro.specific.SpecificData getSpecificData() {
        return MODEL$;
    }

    public org.apache.avro.Schema getSchema() {
        return SCHEMA$;
    }

    // Used by DatumWriter. Applications should not call.
    public java.lang.Object get(int field$) {
        // Positions map as 0 to testString, 1 to aName and 2 to testInt.
        switch (field$) {
        case 0:
            return testString;
        case 1:
            return aName;
        case 2:
            return testInt;
        default:
            throw new java.lang.IndexOutOfBoundsException("Invalid index: " + field$);
        }
    }

    // Used by DatumReader. Applications should not call.
    @SuppressWarnings(value = "unchecked")
    public void put(int field$, java.lang.Object value$) {
        switch (field$) {
        case 0:
            testString = (java.lang.CharSequence) value$;
            break;
        case 1:
            aName = (java.lang.CharSequence) value$;
            break;
        case 2:
            // Unboxing makes a null value fail with NullPointerException.
            testInt = (java.lang.Integer) value$;
            break;
        default:
            throw new java.lang.IndexOutOfBoundsException("Invalid index: " + field$);
        }
    }

    /**
     * Gets the value of the 'testString' field.
     * 
     * @return The value of the 'testString' field.
     */
    public java.lang.CharSequence getTestString() {
        return testString;
    }

    /**
     * Sets the value of the 'testString' field.
     * 
     * @param value the value to set.
     */
    public void setTestString(java.lang.CharSequence value) {
        this.testString = value;
    }

    /**
     * Gets the value of the 'aName' field.
     * 
     * @return The value of the 'aName' field.
     */
    public java.lang.CharSequence getAName() {
        return aName;
    }

    /**
     * Sets the value of the 'aName' field.
     * 
     * @param value the value to set.
     */
    public void setAName(java.lang.CharSequence value) {
        this.aName = value;
    }

    /**
     * Gets the value of the 'testInt' field.
     * 
     * @return The value of the 'testInt' field.
     */
    public int getTestInt() {
        return testInt;
    }

    /**
     * Sets the value of the 'testInt' field.
     * 
     * @param value the value to set.
     */
    public void setTestInt(int value) {
        this.testInt = value;
    }

    /**
     * Creates a new TestRecord RecordBuilder.
     * 
     * @return A new TestRecord RecordBuilder
     */
    public static org.obrenix.avrox.proto2.TestRecord.Builder newBuilder() {
        return new org.obrenix.avrox.proto2.TestRecord.Builder();
    }

    /**
     * Creates a new TestRecord RecordBuilder by copying an existing Builder.
     * 
     * @param other The existing builder to copy.
     * @return A new TestRecord RecordBuilder
     */
    public static org.obrenix.avrox.proto2.TestRecord.Builder newBuilder(
            org.obrenix.avrox.proto2.TestRecord.Builder other) {
        if (other == null) {
            return new org.obrenix.avrox.proto2.TestRecord.Builder();
        } else {
            return new org.obrenix.avrox.proto2.TestRecord.Builder(other);
        }
    }

    /**
     * Creates a new TestRecord RecordBuilder by copying an existing TestRecord instance.
     * 
     * @param other The existing instance to copy.
     * @return A new TestRecord RecordBuilder
     */
    public static org.obrenix.avrox.proto2.TestRecord.Builder newBuilder(
            org.obrenix.avrox.proto2.TestRecord other) {
        if (other == null) {
            return new org.obrenix.avrox.proto2.TestRecord.Builder();
        } else {
            return new org.obrenix.avrox.proto2.TestRecord.Builder(other);
        }
    }

    /** RecordBuilder for TestRecord instances. */
    @org.apache.avro.specific.AvroGenerated
    public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<TestRecord>
            implements org.apache.avro.data.RecordBuilder<TestRecord> {

        private java.lang.CharSequence testString;
        private java.lang.CharSequence aName;
        private int testInt;

        /** Creates a new Builder */
        private Builder() {
            super(SCHEMA$, MODEL$);
        }

        /**
         * Creates a Builder by copying an existing Builder.
         * 
         * @param other The existing Builder to copy.
         */
        private Builder(org.obrenix.avrox.proto2.TestRecord.Builder other) {
            // Copies the set flags from the other builder, then deep-copies each valid value so
            // the two builders never share mutable strings.
            super(other);
            if (isValidValue(fields()[0], other.testString)) {
                this.testString = data().deepCopy(fields()[0].schema(), other.testString);
                fieldSetFlags()[0] = other.fieldSetFlags()[0];
            }
            if (isValidValue(fields()[1], other.aName)) {
                this.aName = data().deepCopy(fields()[1].schema(), other.aName);
                fieldSetFlags()[1] = other.fieldSetFlags()[1];
            }
            if (isValidValue(fields()[2], other.testInt)) {
                this.testInt = data().deepCopy(fields()[2].schema(), other.testInt);
                fieldSetFlags()[2] = other.fieldSetFlags()[2];
            }
        }

        /**
         * Creates a Builder by copying an existing TestRecord instance
         * 
         * @param other The existing instance to copy.
         */
        private Builder(org.obrenix.avrox.proto2.TestRecord other) {
            // Fields copied from a record count as set, so build uses them rather than defaults.
            super(SCHEMA$, MODEL$);
            if (isValidValue(fields()[0], other.testString)) {
                this.testString = data().deepCopy(fields()[0].schema(), other.testString);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.aName)) {
                this.aName = data().deepCopy(fields()[1].schema(), other.aName);
                fieldSetFlags()[1] = true;
            }
            if (isValidValue(fields()[2], other.testInt)) {
                this.testInt = data().deepCopy(fields()[2].schema(), other.testInt);
                fieldSetFlags()[2] = true;
            }
        }

        /**
         * Gets the value of the 'testString' field.
         * 
         * @return The value.
         */
        public java.lang.CharSequence getTestString() {
            return testString;
        }

        /**
         * Sets the value of the 'testString' field.
         * 
         * @param value The value of 'testString'.
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder setTestString(
                java.lang.CharSequence value) {
            // Throws if the value is not allowed by the field schema, for example a null string.
            validate(fields()[0], value);
            this.testString = value;
            fieldSetFlags()[0] = true;
            return this;
        }

        /**
         * Checks whether the 'testString' field has been set.
         * 
         * @return True if the 'testString' field has been set, false otherwise.
         */
        public boolean hasTestString() {
            return fieldSetFlags()[0];
        }

        /**
         * Clears the value of the 'testString' field.
         * 
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder clearTestString() {
            testString = null;
            fieldSetFlags()[0] = false;
            return this;
        }

        /**
         * Gets the value of the 'aName' field.
         * 
         * @return The value.
         */
        public java.lang.CharSequence getAName() {
            return aName;
        }

        /**
         * Sets the value of the 'aName' field.
         * 
         * @param value The value of 'aName'.
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder setAName(
                java.lang.CharSequence value) {
            validate(fields()[1], value);
            this.aName = value;
            fieldSetFlags()[1] = true;
            return this;
        }

        /**
         * Checks whether the 'aName' field has been set.
         * 
         * @return True if the 'aName' field has been set, false otherwise.
         */
        public boolean hasAName() {
            return fieldSetFlags()[1];
        }

        /**
         * Clears the value of the 'aName' field.
         * 
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder clearAName() {
            aName = null;
            fieldSetFlags()[1] = false;
            return this;
        }

        /**
         * Gets the value of the 'testInt' field.
         * 
         * @return The value.
         */
        public int getTestInt() {
            return testInt;
        }

        /**
         * Sets the value of the 'testInt' field.
         * 
         * @param value The value of 'testInt'.
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder setTestInt(int value) {
            validate(fields()[2], value);
            this.testInt = value;
            fieldSetFlags()[2] = true;
            return this;
        }

        /**
         * Checks whether the 'testInt' field has been set.
         * 
         * @return True if the 'testInt' field has been set, false otherwise.
         */
        public boolean hasTestInt() {
            return fieldSetFlags()[2];
        }

        /**
         * Clears the value of the 'testInt' field.
         * 
         * @return This builder.
         */
        public org.obrenix.avrox.proto2.TestRecord.Builder clearTestInt() {
            // Only the flag is cleared; the stale int is ignored by build, which then needs a
            // schema default.
            fieldSetFlags()[2] = false;
            return this;
        }

        @Override
        public TestRecord build() {
            try {
                TestRecord record = new TestRecord();
                // With no schema defaults, any unset field makes build throw
                // AvroMissingFieldException.
                record.testString = fieldSetFlags()[0] ? this.testString
                        : (java.lang.CharSequence) defaultValue(fields()[0]);
                record.aName = fieldSetFlags()[1] ? this.aName
                        : (java.lang.CharSequence) defaultValue(fields()[1]);
                record.testInt = fieldSetFlags()[2] ? this.testInt
                        : (java.lang.Integer) defaultValue(fields()[2]);
                return record;
            } catch (org.apache.avro.AvroMissingFieldException e) {
                throw e;
            } catch (java.lang.Exception e) {
                throw new org.apache.avro.AvroRuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumWriter<TestRecord> WRITER$ = (org.apache.avro.io.DatumWriter<TestRecord>) MODEL$
            .createDatumWriter(SCHEMA$);

    @Override
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        // Java serialization goes through the Avro binary form of this record.
        WRITER$.write(this, org.apache.avro.specific.SpecificData.getEncoder(out));
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumReader<TestRecord> READER$ = (org.apache.avro.io.DatumReader<TestRecord>) MODEL$
            .createDatumReader(SCHEMA$);

    @Override
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException {
        READER$.read(this, org.apache.avro.specific.SpecificData.getDecoder(in));
    }

    @Override
    protected boolean hasCustomCoders() {
        // Tells the specific reader and writer to use customEncode and customDecode.
        return true;
    }

    @Override
    public void customEncode(org.apache.avro.io.Encoder out) throws java.io.IOException {
        // Must write fields in schema order, testString then aName then testInt, because binary
        // Avro has no field tags.
        out.writeString(this.testString);

        out.writeString(this.aName);

        out.writeInt(this.testInt);

    }

    @Override
    public void customDecode(org.apache.avro.io.ResolvingDecoder in) throws java.io.IOException {
        // Null means the writer schema uses the same field order, so fields can be read straight
        // through.
        org.apache.avro.Schema.Field[] fieldOrder = in.readFieldOrderIfDiff();
        if (fieldOrder == null) {
            // Reuses an existing Utf8 buffer when there is one.
            this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8) this.testString : null);

            this.aName = in.readString(this.aName instanceof Utf8 ? (Utf8) this.aName : null);

            this.testInt = in.readInt();

        } else {
            // Bound 3 equals the field count and has to follow any schema change.
            for (int i = 0; i < 3; i++) {
                // Fields are read in writer order but stored by this schema's position, so a
                // writer that puts testInt first still fills the right field.
                switch (fieldOrder[i].pos()) {
                case 0:
                    this.testString = in
                            .readString(this.testString instanceof Utf8 ? (Utf8) this.testString : null);
                    break;

                case 1:
                    this.aName = in.readString(this.aName instanceof Utf8 ? (Utf8) this.aName : null);
                    break;

                case 2:
                    this.testInt = in.readInt();
                    break;

                default:
                    // Any position outside 0 to 2 means the resolver's field order does not match
                    // this schema.
                    throw new java.io.IOException("Corrupt ResolvingDecoder.");
                }
            }
        }
    }
}
