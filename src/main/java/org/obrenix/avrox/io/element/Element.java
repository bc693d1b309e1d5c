package org.obrenix.avrox.io.element;

import org.apache.avro.util.Utf8;

/**
 * Record with a required string field and a required int field; neither field declares a default
 * in the schema.
 */
@org.apache.avro.specific.AvroGenerated
public class Element extends org.apache.avro.specific.SpecificRecordBase
        implements org.apache.avro.specific.SpecificRecord {
    private static final long serialVersionUID = -1605114154093034624L;
    /**
     * Field order in this JSON fixes the position indexes used by get, put, the builder flags and
     * customEncode; reordering fields here requires changing all of them together.
     */
    public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse(
            "{\"type\":\"record\",\"name\":\"Element\",\"namespace\":\"org.obrenix.avrox.io.element\",\"fields\":[{\"name\":\"testString\",\"type\":\"string\"},{\"name\":\"testInt\",\"type\":\"int\"}]}");

    public static org.apache.avro.Schema getClassSchema() {
        return SCHEMA$;
    }

    private static final org.apache.avro.specific.SpecificData MODEL$ = new org.apache.avro.specific.SpecificData();
    /**
     * Encoder and decoder are shared statics built from the same model and schema, so every
     * instance encodes with an identical writer schema.
     */
    private static final org.apache.avro.message.BinaryMessageEncoder<Element> ENCODER = new org.apache.avro.message.BinaryMessageEncoder(
            MODEL$, SCHEMA$);
    private static final org.apache.avro.message.BinaryMessageDecoder<Element> DECODER = new org.apache.avro.message.BinaryMessageDecoder(
            MODEL$, SCHEMA$);

    public static org.apache.avro.message.BinaryMessageEncoder<Element> getEncoder() {
        return ENCODER;
    }

    public static org.apache.avro.message.BinaryMessageDecoder<Element> getDecoder() {
        return DECODER;
    }

    /**
     * Decoder that can also resolve messages written with other schemas, looked up through the
     * given store by fingerprint.
     */
    public static org.apache.avro.message.BinaryMessageDecoder<Element> createDecoder(
            org.apache.avro.message.SchemaStore resolver) {
        return new org.apache.avro.message.BinaryMessageDecoder(MODEL$, SCHEMA$, resolver);
    }

    public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
        return ENCODER.encode(this);
    }

    /**
     * Throws IOException when the buffer does not hold a message this decoder can read.
     */
    public static Element fromByteBuffer(java.nio.ByteBuffer b) throws java.io.IOException {
        return (Element) DECODER.decode(b);
    }

    private java.lang.CharSequence testString;
    private int testInt;

    public Element() {
    }

    /**
     * Passing a null testInt throws NullPointerException when it is unboxed into the primitive
     * field.
     */
    public Element(java.lang.CharSequence testString, java.lang.Integer testInt) {
        this.testString = testString;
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
        // Index 0 is testString and 1 is testInt, matching the schema field order.
        switch (field$) {
        case 0:
            return testString;
        case 1:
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
            // A null value throws NullPointerException on unboxing, because testInt is primitive.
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
     * Creates a new Element RecordBuilder.
     * 
     * @return A new Element RecordBuilder
     */
    public static org.obrenix.avrox.io.element.Element.Builder newBuilder() {
        return new org.obrenix.avrox.io.element.Element.Builder();
    }

    /**
     * Creates a new Element RecordBuilder by copying an existing Builder.
     * 
     * @param other The existing builder to copy.
     * @return A new Element RecordBuilder
     */
    public static org.obrenix.avrox.io.element.Element.Builder newBuilder(
            org.obrenix.avrox.io.element.Element.Builder other) {
        if (other == null) {
            return new org.obrenix.avrox.io.element.Element.Builder();
        } else {
            return new org.obrenix.avrox.io.element.Element.Builder(other);
        }
    }

    /**
     * Creates a new Element RecordBuilder by copying an existing Element instance.
     * 
     * @param other The existing instance to copy.
     * @return A new Element RecordBuilder
     */
    public static org.obrenix.avrox.io.element.Element.Builder newBuilder(
            org.obrenix.avrox.io.element.Element other) {
        if (other == null) {
            return new org.obrenix.avrox.io.element.Element.Builder();
        } else {
            return new org.obrenix.avrox.io.element.Element.Builder(other);
        }
    }

    /** RecordBuilder for Element instances. */
    @org.apache.avro.specific.AvroGenerated
    public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<Element>
            implements org.apache.avro.data.RecordBuilder<Element> {

        private java.lang.CharSequence testString;
        private int testInt;

        /** Creates a new Builder */
        private Builder() {
            // Every field starts unset; build falls back to schema defaults for unset fields.
            super(SCHEMA$, MODEL$);
        }

        /**
         * Creates a Builder by copying an existing Builder.
         * 
         * @param other The existing Builder to copy.
         */
        private Builder(org.obrenix.avrox.io.element.Element.Builder other) {
            // The base copy carries over the other builder's set flags; each field value is then
            // deep-copied, so later changes to either builder do not reach the other.
            super(other);
            if (isValidValue(fields()[0], other.testString)) {
                this.testString = data().deepCopy(fields()[0].schema(), other.testString);
                fieldSetFlags()[0] = other.fieldSetFlags()[0];
            }
            if (isValidValue(fields()[1], other.testInt)) {
                this.testInt = data().deepCopy(fields()[1].schema(), other.testInt);
                fieldSetFlags()[1] = other.fieldSetFlags()[1];
            }
        }

        /**
         * Creates a Builder by copying an existing Element instance
         * 
         * @param other The existing instance to copy.
         */
        private Builder(org.obrenix.avrox.io.element.Element other) {
            // Every field that holds a valid value is marked as set, so build returns those copied
            // values instead of defaults.
            super(SCHEMA$, MODEL$);
            if (isValidValue(fields()[0], other.testString)) {
                this.testString = data().deepCopy(fields()[0].schema(), other.testString);
                fieldSetFlags()[0] = true;
            }
            if (isValidValue(fields()[1], other.testInt)) {
                this.testInt = data().deepCopy(fields()[1].schema(), other.testInt);
                fieldSetFlags()[1] = true;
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
        public org.obrenix.avrox.io.element.Element.Builder setTestString(
                java.lang.CharSequence value) {
            // validate rejects values that the field schema does not accept, such as null for a
            // non-nullable string.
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
        public org.obrenix.avrox.io.element.Element.Builder clearTestString() {
            testString = null;
            fieldSetFlags()[0] = false;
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
        public org.obrenix.avrox.io.element.Element.Builder setTestInt(
                int value) {
            validate(fields()[1], value);
            this.testInt = value;
            fieldSetFlags()[1] = true;
            return this;
        }

        /**
         * Checks whether the 'testInt' field has been set.
         * 
         * @return True if the 'testInt' field has been set, false otherwise.
         */
        public boolean hasTestInt() {
            return fieldSetFlags()[1];
        }

        /**
         * Clears the value of the 'testInt' field.
         * 
         * @return This builder.
         */
        public org.obrenix.avrox.io.element.Element.Builder clearTestInt() {
            // Only the flag is reset; the old int stays in memory but build ignores it and asks
            // for the schema default.
            fieldSetFlags()[1] = false;
            return this;
        }

        @Override
        public Element build() {
            try {
                Element record = new Element();
                // The schema gives no defaults, so building with a field unset makes defaultValue
                // fail, and build rethrows that failure.
                record.testString = fieldSetFlags()[0] ? this.testString
                        : (java.lang.CharSequence) defaultValue(fields()[0]);
                record.testInt = fieldSetFlags()[1] ? this.testInt
                        : (java.lang.Integer) defaultValue(fields()[1]);
                return record;
            } catch (org.apache.avro.AvroMissingFieldException e) {
                throw e;
            } catch (java.lang.Exception e) {
                throw new org.apache.avro.AvroRuntimeException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumWriter<Element> WRITER$ = (org.apache.avro.io.DatumWriter<Element>) MODEL$
            .createDatumWriter(SCHEMA$);

    @Override
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        // Java serialization is routed through the Avro binary encoding instead of default field
        // serialization.
        WRITER$.write(this, org.apache.avro.specific.SpecificData.getEncoder(out));
    }

    @SuppressWarnings("unchecked")
    private static final org.apache.avro.io.DatumReader<Element> READER$ = (org.apache.avro.io.DatumReader<Element>) MODEL$
            .createDatumReader(SCHEMA$);

    @Override
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException {
        READER$.read(this, org.apache.avro.specific.SpecificData.getDecoder(in));
    }

    @Override
    protected boolean hasCustomCoders() {
        // Returning true makes the specific reader and writer call customEncode and customDecode
        // directly.
        return true;
    }

    @Override
    public void customEncode(org.apache.avro.io.Encoder out) throws java.io.IOException {
        // Write order must match the schema field order, because the binary format carries no
        // field names.
        out.writeString(this.testString);

        out.writeInt(this.testInt);

    }

    @Override
    public void customDecode(org.apache.avro.io.ResolvingDecoder in) throws java.io.IOException {
        // Returns null when the writer schema lists fields in the same order as this schema;
        // otherwise returns the order in which the writer's fields arrive.
        org.apache.avro.Schema.Field[] fieldOrder = in.readFieldOrderIfDiff();
        if (fieldOrder == null) {
            // A current Utf8 value is passed in so the decoder can reuse its buffer rather than
            // allocate a new one.
            this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8) this.testString : null);

            this.testInt = in.readInt();

        } else {
            // Loop bound 2 equals the field count and must change whenever fields are added or
            // removed.
            for (int i = 0; i < 2; i++) {
                switch (fieldOrder[i].pos()) {
                case 0:
                    this.testString = in
                            .readString(this.testString instanceof Utf8 ? (Utf8) this.testString : null);
                    break;

                case 1:
                    this.testInt = in.readInt();
                    break;

                default:
                    // A field position outside the schema can only mean the resolver returned an
                    // inconsistent field order.
                    throw new java.io.IOException("Corrupt ResolvingDecoder.");
                }
            }
        }
    }
}
