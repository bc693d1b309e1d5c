package org.obrenix.avrox;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.avro.Schema;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.AvroGenerated;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecordBase;
import org.apache.avro.util.Utf8;

@AvroGenerated
public class ComplexRecord extends SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = 3696346509738855429L;
  public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ComplexRecord\",\"namespace\":\"org.obrenix.avrox\","
      + "\"fields\":[{\"name\":\"testString\",\"type\":\"string\",\"default\":\"bar\"},"
      + "{\"name\":\"testRecord\",\"type\":{\"type\":\"record\",\"name\":\"TestRecord\",\"fields\":"
      + "[{\"name\":\"testString\",\"type\":\"string\",\"default\":\"foo\"},"
      + "{\"name\":\"testInt\",\"type\":\"int\",\"default\":1234}]}}]}");

  public static Schema getClassSchema() { return SCHEMA$; }

  private static final SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ComplexRecord> ENCODER =
      new BinaryMessageEncoder<>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ComplexRecord> DECODER =
      new BinaryMessageDecoder<>(MODEL$, SCHEMA$);

  public static BinaryMessageEncoder<ComplexRecord> getEncoder() { return ENCODER; }

  public static BinaryMessageDecoder<ComplexRecord> getDecoder() { return DECODER; }

  /**
   * Unlike getDecoder(), this decoder can resolve messages written with other schemas found
   * through the given store.
   */
  public static BinaryMessageDecoder<ComplexRecord> createDecoder(SchemaStore resolver) {
    return new BinaryMessageDecoder<>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Encodes in Avro single-object format, which prefixes the payload with a schema fingerprint
   * that fromByteBuffer checks.
   */
  public ByteBuffer toByteBuffer() throws IOException {
    return ENCODER.encode(this); }

  public static ComplexRecord fromByteBuffer(ByteBuffer b) throws IOException {
    return DECODER.decode(b);
  }

  private CharSequence testString;
  private TestRecord testRecord;

  public ComplexRecord() {}

  /** All-args constructor. */
  public ComplexRecord(java.lang.CharSequence testString, TestRecord testRecord) {
    this.testString = testString;
    this.testRecord = testRecord;
  }

  public org.apache.avro.specific.SpecificData getSpecificData() { return MODEL$; }
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return testString;
    case 1: return testRecord;
    default: throw new IndexOutOfBoundsException("Invalid index: " + field$);
    }
  }



  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts throw ClassCastException if a value of the wrong type is given for a position.
    switch (field$) {
    case 0: testString = (java.lang.CharSequence)value$; break;
    case 1: testRecord = (TestRecord)value$; break;
    default: throw new IndexOutOfBoundsException("Invalid index: " + field$);
    }
  }

  /**
   * Gets the value of the 'testString' field.
   * @return The value of the 'testString' field.
   */
  public java.lang.CharSequence getTestString() {
    return testString;
  }


  /**
   * Sets the value of the 'testString' field.
   * @param value the value to set.
   */
  public void setTestString(java.lang.CharSequence value) {
    this.testString = value;
  }

  /**
   * Gets the value of the 'testRecord' field.
   * @return The value of the 'testRecord' field.
   */
  public org.obrenix.avrox.TestRecord getTestRecord() {
    return testRecord;
  }


  /**
   * Sets the value of the 'testRecord' field.
   * @param value the value to set.
   */
  public void setTestRecord(org.obrenix.avrox.TestRecord value) {
    this.testRecord = value;
  }

  /**
   * Creates a new ComplexRecord RecordBuilder.
   * @return A new ComplexRecord RecordBuilder
   */
  public static org.obrenix.avrox.ComplexRecord.Builder newBuilder() {
    return new org.obrenix.avrox.ComplexRecord.Builder();
  }

  /**
   * Creates a new ComplexRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ComplexRecord RecordBuilder
   */
  public static org.obrenix.avrox.ComplexRecord.Builder newBuilder(org.obrenix.avrox.ComplexRecord.Builder other) {
    // A null source gives a fresh builder rather than throwing.
    if (other == null) {
      return new org.obrenix.avrox.ComplexRecord.Builder();
    } else {
      return new org.obrenix.avrox.ComplexRecord.Builder(other);
    }
  }

  /**
   * Creates a new ComplexRecord RecordBuilder by copying an existing ComplexRecord instance.
   * @param other The existing instance to copy.
   * @return A new ComplexRecord RecordBuilder
   */
  public static org.obrenix.avrox.ComplexRecord.Builder newBuilder(org.obrenix.avrox.ComplexRecord other) {
    if (other == null) {
      return new org.obrenix.avrox.ComplexRecord.Builder();
    } else {
      return new org.obrenix.avrox.ComplexRecord.Builder(other);
    }
  }

  /**
   * RecordBuilder for ComplexRecord instances.
   */
  @AvroGenerated
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ComplexRecord>
    implements org.apache.avro.data.RecordBuilder<ComplexRecord> {

    private java.lang.CharSequence testString;
    private org.obrenix.avrox.TestRecord testRecord;
    private org.obrenix.avrox.TestRecord.Builder testRecordBuilder;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$, MODEL$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(org.obrenix.avrox.ComplexRecord.Builder other) {
      super(other);
      if (isValidValue(fields()[0], other.testString)) {
        this.testString = data().deepCopy(fields()[0].schema(), other.testString);
        // Set flags are copied from the source builder rather than forced true, so a field still
        // on its default stays on its default.
        fieldSetFlags()[0] = other.fieldSetFlags()[0];
      }
      if (isValidValue(fields()[1], other.testRecord)) {
        this.testRecord = data().deepCopy(fields()[1].schema(), other.testRecord);
        fieldSetFlags()[1] = other.fieldSetFlags()[1];
      }
      // The nested builder is copied separately because it supersedes testRecord in build();
      // copying only the value would lose edits made through the builder.
      if (other.hasTestRecordBuilder()) {
        this.testRecordBuilder = org.obrenix.avrox.TestRecord.newBuilder(other.getTestRecordBuilder());
      }
    }

    /**
     * Creates a Builder by copying an existing ComplexRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(org.obrenix.avrox.ComplexRecord other) {
            super(SCHEMA$, MODEL$);
      if (isValidValue(fields()[0], other.testString)) {
        this.testString = data().deepCopy(fields()[0].schema(), other.testString);
        // Copying from a record marks each valid field as set, so build() keeps the copied value
        // instead of falling back to the default.
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.testRecord)) {
        this.testRecord = data().deepCopy(fields()[1].schema(), other.testRecord);
        fieldSetFlags()[1] = true;
      }
      // A record has no nested builder, so the copy starts with none and uses the copied
      // testRecord.
      this.testRecordBuilder = null;
    }

    /**
      * Gets the value of the 'testString' field.
      * @return The value.
      */
    public java.lang.CharSequence getTestString() {
      return testString;
    }


    /**
      * Sets the value of the 'testString' field.
      * @param value The value of 'testString'.
      * @return This builder.
      */
    public org.obrenix.avrox.ComplexRecord.Builder setTestString(java.lang.CharSequence value) {
      // Checks the value against the field schema; a null is rejected since the field type is a
      // plain non-null string.
      validate(fields()[0], value);
      this.testString = value;
      fieldSetFlags()[0] = true;
      return this; 
    }

    /**
      * Checks whether the 'testString' field has been set.
      * @return True if the 'testString' field has been set, false otherwise.
      */
    public boolean hasTestString() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'testString' field.
      * @return This builder.
      */
    public org.obrenix.avrox.ComplexRecord.Builder clearTestString() {
      testString = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'testRecord' field.
      * @return The value.
      */
    public org.obrenix.avrox.TestRecord getTestRecord() {
      return testRecord;
    }


    /**
      * Sets the value of the 'testRecord' field.
      * @param value The value of 'testRecord'.
      * @return This builder.
      */
    public org.obrenix.avrox.ComplexRecord.Builder setTestRecord(org.obrenix.avrox.TestRecord value) {
      validate(fields()[1], value);
      // Dropping the nested builder is needed because build() would otherwise ignore this value in
      // favour of the builder.
      this.testRecordBuilder = null;
      this.testRecord = value;
      fieldSetFlags()[1] = true;
      return this; 
    }

    /**
      * Checks whether the 'testRecord' field has been set.
      * @return True if the 'testRecord' field has been set, false otherwise.
      */
    public boolean hasTestRecord() {
      return fieldSetFlags()[1];
    }

    /**
     * Gets the Builder instance for the 'testRecord' field and creates one if it doesn't exist yet.
     * @return This builder.
     */
    public org.obrenix.avrox.TestRecord.Builder getTestRecordBuilder() {
      // The builder is made lazily; when a value was already set it starts as a copy of that
      // value, otherwise empty with schema defaults.
      if (testRecordBuilder == null) {
        if (hasTestRecord()) {
          setTestRecordBuilder(org.obrenix.avrox.TestRecord.newBuilder(testRecord));
        } else {
          setTestRecordBuilder(org.obrenix.avrox.TestRecord.newBuilder());
        }
      }
      return testRecordBuilder;
    }

    /**
     * Sets the Builder instance for the 'testRecord' field
     * @param value The builder instance that must be set.
     * @return This builder.
     */
    public org.obrenix.avrox.ComplexRecord.Builder setTestRecordBuilder(org.obrenix.avrox.TestRecord.Builder value) {
      // Clearing first drops any stored testRecord and resets its set flag, so only the new
      // builder feeds build(); passing null leaves the field fully unset.
      clearTestRecord();
      testRecordBuilder = value;
      return this;
    }

    /**
     * Checks whether the 'testRecord' field has an active Builder instance
     * @return True if the 'testRecord' field has an active Builder instance
     */
    public boolean hasTestRecordBuilder() {
      return testRecordBuilder != null;
    }

    /**
      * Clears the value of the 'testRecord' field.
      * @return This builder.
      */
    public org.obrenix.avrox.ComplexRecord.Builder clearTestRecord() {
      testRecord = null;
      testRecordBuilder = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ComplexRecord build() {
      try {
        ComplexRecord record = new ComplexRecord();
        // An unset field takes the schema default, so a built record holds "bar" here unless
        // testString was set, even if it was set to null and then cleared.
        record.testString = fieldSetFlags()[0] ? this.testString : (java.lang.CharSequence) defaultValue(fields()[0]);
        if (testRecordBuilder != null) {
          try {
            // A live nested builder wins over any stored testRecord value, so a record set earlier
            // and then edited through getTestRecordBuilder() is built from the builder.
            record.testRecord = this.testRecordBuilder.build();
          } catch (org.apache.avro.AvroMissingFieldException e) {
            // Adds "testRecord" to the missing-field path so the error names where in the nested
            // structure the unset field sits.
            e.addParentField(record.getSchema().getField("testRecord"));
            throw e;
          }
        } else {
          // With no builder and no set value, testRecord becomes a default built from the schema,
          // whose inner defaults are "foo" and 1234.
          record.testRecord = fieldSetFlags()[1] ? this.testRecord : (org.obrenix.avrox.TestRecord) defaultValue(fields()[1]);
        }
        return record;
      } catch (org.apache.avro.AvroMissingFieldException e) {
        throw e;
      } catch (java.lang.Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  private static final DatumWriter<ComplexRecord> WRITER$ = MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final DatumReader<ComplexRecord> READER$ = MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

  /**
   * Returning true makes the library use customEncode and customDecode instead of generic
   * reflection-style coding.
   */
  @Override protected boolean hasCustomCoders() { return true; }

  @Override public void customEncode(org.apache.avro.io.Encoder out)
    throws java.io.IOException
  {
    // Fields are written in schema order: testString first, then testRecord, which customDecode
    // expects when no reordering applies.
    out.writeString(this.testString);

    // Writes the nested record inline with no null check; testRecord must be non-null here or this
    // throws NullPointerException.
    this.testRecord.customEncode(out);

  }

  @Override public void customDecode(org.apache.avro.io.ResolvingDecoder in)
    throws java.io.IOException
  {
    // Returns null when the writer's field order matches this schema, allowing the fast path;
    // otherwise it gives the order fields arrive in.
    org.apache.avro.Schema.Field[] fieldOrder = in.readFieldOrderIfDiff();
    if (fieldOrder == null) {
      // Reuses an existing Utf8 as the read buffer to avoid allocation; any other CharSequence is
      // replaced by a new value.
      this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8)this.testString : null);

      // The nested record is reused when present so repeated decodes into one instance allocate
      // less; it is created only when absent.
      if (this.testRecord == null) {
        this.testRecord = new org.obrenix.avrox.TestRecord();
      }
      this.testRecord.customDecode(in);

    } else {
      // The count 2 matches the number of fields in SCHEMA$ and must change if fields are added.
      for (int i = 0; i < 2; i++) {
        switch (fieldOrder[i].pos()) {
        case 0:
          this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8)this.testString : null);
          break;

        case 1:
          if (this.testRecord == null) {
            this.testRecord = new org.obrenix.avrox.TestRecord();
          }
          this.testRecord.customDecode(in);
          break;

        default:
          // A position outside 0 and 1 cannot come from a schema with two fields, so it is treated
          // as a broken decoder state.
          throw new java.io.IOException("Corrupt ResolvingDecoder.");
        }
      }
    }
  }
}
