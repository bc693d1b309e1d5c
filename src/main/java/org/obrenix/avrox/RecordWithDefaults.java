package org.obrenix.avrox;

import org.apache.avro.generic.GenericData;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.util.Utf8;

@org.apache.avro.specific.AvroGenerated
public class RecordWithDefaults extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * This record is Externalizable through writeExternal and readExternal, and this id must stay
   * fixed for Java serialization to accept earlier streams.
   */
  private static final long serialVersionUID = -7922075050789787439L;


  /**
   * Field order in this schema fixes positions 0 to 6, which get, put, the builder flags,
   * customEncode and customDecode all index by. Reordering fields here means updating every one of
   * them together.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"RecordWithDefaults\",\"namespace\":\"org.obrenix.avrox\",\"fields\":[{\"name\":\"testString\",\"type\":\"string\",\"default\":\"foo\"},{\"name\":\"testLong\",\"type\":\"long\",\"default\":12312312313456},{\"name\":\"testInt\",\"type\":\"int\",\"default\":789},{\"name\":\"testBoolean\",\"type\":\"boolean\",\"default\":true},{\"name\":\"testDouble\",\"type\":\"double\",\"default\":1.23},{\"name\":\"testFloat\",\"type\":\"float\",\"default\":4.56},{\"name\":\"testEmptyArray\",\"type\":{\"type\":\"array\",\"items\":\"string\"},\"default\":[]}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One SpecificData instance is shared by the encoder, decoder, reader, writer and builders of
   * this class.
   */
  private static final SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<RecordWithDefaults> ENCODER =
      new BinaryMessageEncoder<>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<RecordWithDefaults> DECODER =
      new BinaryMessageDecoder<>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageEncoder instance used by this class.
   * @return the message encoder used by this class
   */
  public static BinaryMessageEncoder<RecordWithDefaults> getEncoder() {
    return ENCODER;
  }

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<RecordWithDefaults> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<RecordWithDefaults> createDecoder(SchemaStore resolver) {
    // Unlike getDecoder, this decoder can look up the writer's schema by fingerprint in the given
    // store and resolve it against this class's schema.
    return new BinaryMessageDecoder<>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this RecordWithDefaults to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The shared encoder writes Avro single-object format, a header with the schema fingerprint
    // followed by the binary datum.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a RecordWithDefaults from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a RecordWithDefaults instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static RecordWithDefaults fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Only messages written with this schema can be decoded here. Use createDecoder when other
    // writer schemas are expected.
    return DECODER.decode(b);
  }

  private java.lang.CharSequence testString;
  private long testLong;
  private int testInt;
  private boolean testBoolean;
  private double testDouble;
  private float testFloat;
  private java.util.List<java.lang.CharSequence> testEmptyArray;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public RecordWithDefaults() {}

  /**
   * All-args constructor.
   * @param testString The new value for testString
   * @param testLong The new value for testLong
   * @param testInt The new value for testInt
   * @param testBoolean The new value for testBoolean
   * @param testDouble The new value for testDouble
   * @param testFloat The new value for testFloat
   * @param testEmptyArray The new value for testEmptyArray
   */
  public RecordWithDefaults(java.lang.CharSequence testString, java.lang.Long testLong, java.lang.Integer testInt, java.lang.Boolean testBoolean, java.lang.Double testDouble, java.lang.Float testFloat, java.util.List<java.lang.CharSequence> testEmptyArray) {
    // The boxed parameters are unboxed into primitive fields, so passing null for testLong,
    // testInt, testBoolean, testDouble or testFloat throws NullPointerException.
    this.testString = testString;
    this.testLong = testLong;
    this.testInt = testInt;
    this.testBoolean = testBoolean;
    this.testDouble = testDouble;
    this.testFloat = testFloat;
    this.testEmptyArray = testEmptyArray;
  }

  public SpecificData getSpecificData() { return MODEL$; }
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Returns the value of the field at the given schema position.
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return testString;
    case 1: return testLong;
    case 2: return testInt;
    case 3: return testBoolean;
    case 4: return testDouble;
    case 5: return testFloat;
    case 6: return testEmptyArray;
    // Only positions 0 to 6 exist, matching the schema's seven fields.
    default: throw new IndexOutOfBoundsException("Invalid index: " + field$);
    }
  }

  // Sets the value of the field at the given schema position.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: testString = (java.lang.CharSequence)value$; break;
    // A null for a primitive field throws NullPointerException on unboxing, and a value of the
    // wrong boxed type throws ClassCastException.
    case 1: testLong = (java.lang.Long)value$; break;
    case 2: testInt = (java.lang.Integer)value$; break;
    case 3: testBoolean = (java.lang.Boolean)value$; break;
    case 4: testDouble = (java.lang.Double)value$; break;
    case 5: testFloat = (java.lang.Float)value$; break;
    case 6: testEmptyArray = (java.util.List<java.lang.CharSequence>)value$; break;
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
   * Gets the value of the 'testLong' field.
   * @return The value of the 'testLong' field.
   */
  public long getTestLong() {
    return testLong;
  }


  /**
   * Sets the value of the 'testLong' field.
   * @param value the value to set.
   */
  public void setTestLong(long value) {
    this.testLong = value;
  }

  /**
   * Gets the value of the 'testInt' field.
   * @return The value of the 'testInt' field.
   */
  public int getTestInt() {
    return testInt;
  }


  /**
   * Sets the value of the 'testInt' field.
   * @param value the value to set.
   */
  public void setTestInt(int value) {
    this.testInt = value;
  }

  /**
   * Gets the value of the 'testBoolean' field.
   * @return The value of the 'testBoolean' field.
   */
  public boolean getTestBoolean() {
    return testBoolean;
  }


  /**
   * Sets the value of the 'testBoolean' field.
   * @param value the value to set.
   */
  public void setTestBoolean(boolean value) {
    this.testBoolean = value;
  }

  /**
   * Gets the value of the 'testDouble' field.
   * @return The value of the 'testDouble' field.
   */
  public double getTestDouble() {
    return testDouble;
  }


  /**
   * Sets the value of the 'testDouble' field.
   * @param value the value to set.
   */
  public void setTestDouble(double value) {
    this.testDouble = value;
  }

  /**
   * Gets the value of the 'testFloat' field.
   * @return The value of the 'testFloat' field.
   */
  public float getTestFloat() {
    return testFloat;
  }


  /**
   * Sets the value of the 'testFloat' field.
   * @param value the value to set.
   */
  public void setTestFloat(float value) {
    this.testFloat = value;
  }

  /**
   * Gets the value of the 'testEmptyArray' field.
   * @return The value of the 'testEmptyArray' field.
   */
  public java.util.List<java.lang.CharSequence> getTestEmptyArray() {
    return testEmptyArray;
  }


  /**
   * Sets the value of the 'testEmptyArray' field.
   * @param value the value to set.
   */
  public void setTestEmptyArray(java.util.List<java.lang.CharSequence> value) {
    this.testEmptyArray = value;
  }

  /**
   * Creates a new RecordWithDefaults RecordBuilder.
   * @return A new RecordWithDefaults RecordBuilder
   */
  public static org.obrenix.avrox.RecordWithDefaults.Builder newBuilder() {
    return new org.obrenix.avrox.RecordWithDefaults.Builder();
  }

  /**
   * Creates a new RecordWithDefaults RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new RecordWithDefaults RecordBuilder
   */
  public static org.obrenix.avrox.RecordWithDefaults.Builder newBuilder(org.obrenix.avrox.RecordWithDefaults.Builder other) {
    // A null source yields a fresh builder where every field will take its schema default.
    if (other == null) {
      return new org.obrenix.avrox.RecordWithDefaults.Builder();
    } else {
      return new org.obrenix.avrox.RecordWithDefaults.Builder(other);
    }
  }

  /**
   * Creates a new RecordWithDefaults RecordBuilder by copying an existing RecordWithDefaults instance.
   * @param other The existing instance to copy.
   * @return A new RecordWithDefaults RecordBuilder
   */
  public static org.obrenix.avrox.RecordWithDefaults.Builder newBuilder(org.obrenix.avrox.RecordWithDefaults other) {
    // Same as above: a null record gives an empty builder rather than an exception.
    if (other == null) {
      return new org.obrenix.avrox.RecordWithDefaults.Builder();
    } else {
      return new org.obrenix.avrox.RecordWithDefaults.Builder(other);
    }
  }

  /**
   * RecordBuilder for RecordWithDefaults instances.
   */
  @org.apache.avro.specific.AvroGenerated
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<RecordWithDefaults>
    implements org.apache.avro.data.RecordBuilder<RecordWithDefaults> {

    private java.lang.CharSequence testString;
    private long testLong;
    private int testInt;
    private boolean testBoolean;
    private double testDouble;
    private float testFloat;
    private java.util.List<java.lang.CharSequence> testEmptyArray;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$, MODEL$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(org.obrenix.avrox.RecordWithDefaults.Builder other) {
      super(other);
      // Values and set flags are both taken from the other builder, so a field unset there stays
      // unset here and still gets its default at build.
      if (isValidValue(fields()[0], other.testString)) {
        // Deep copy keeps this builder independent of later changes to the other builder's strings
        // and list.
        this.testString = data().deepCopy(fields()[0].schema(), other.testString);
        fieldSetFlags()[0] = other.fieldSetFlags()[0];
      }
      if (isValidValue(fields()[1], other.testLong)) {
        this.testLong = data().deepCopy(fields()[1].schema(), other.testLong);
        fieldSetFlags()[1] = other.fieldSetFlags()[1];
      }
      if (isValidValue(fields()[2], other.testInt)) {
        this.testInt = data().deepCopy(fields()[2].schema(), other.testInt);
        fieldSetFlags()[2] = other.fieldSetFlags()[2];
      }
      if (isValidValue(fields()[3], other.testBoolean)) {
        this.testBoolean = data().deepCopy(fields()[3].schema(), other.testBoolean);
        fieldSetFlags()[3] = other.fieldSetFlags()[3];
      }
      if (isValidValue(fields()[4], other.testDouble)) {
        this.testDouble = data().deepCopy(fields()[4].schema(), other.testDouble);
        fieldSetFlags()[4] = other.fieldSetFlags()[4];
      }
      if (isValidValue(fields()[5], other.testFloat)) {
        this.testFloat = data().deepCopy(fields()[5].schema(), other.testFloat);
        fieldSetFlags()[5] = other.fieldSetFlags()[5];
      }
      if (isValidValue(fields()[6], other.testEmptyArray)) {
        this.testEmptyArray = data().deepCopy(fields()[6].schema(), other.testEmptyArray);
        fieldSetFlags()[6] = other.fieldSetFlags()[6];
      }
    }

    /**
     * Creates a Builder by copying an existing RecordWithDefaults instance
     * @param other The existing instance to copy.
     */
    private Builder(org.obrenix.avrox.RecordWithDefaults other) {
      super(SCHEMA$, MODEL$);
      // Copying from a record marks every valid field as set, so build keeps the record's values
      // and never falls back to defaults.
      if (isValidValue(fields()[0], other.testString)) {
        this.testString = data().deepCopy(fields()[0].schema(), other.testString);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.testLong)) {
        this.testLong = data().deepCopy(fields()[1].schema(), other.testLong);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.testInt)) {
        this.testInt = data().deepCopy(fields()[2].schema(), other.testInt);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.testBoolean)) {
        this.testBoolean = data().deepCopy(fields()[3].schema(), other.testBoolean);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.testDouble)) {
        this.testDouble = data().deepCopy(fields()[4].schema(), other.testDouble);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.testFloat)) {
        this.testFloat = data().deepCopy(fields()[5].schema(), other.testFloat);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.testEmptyArray)) {
        this.testEmptyArray = data().deepCopy(fields()[6].schema(), other.testEmptyArray);
        fieldSetFlags()[6] = true;
      }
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
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestString(java.lang.CharSequence value) {
      // Validation runs before assignment, so a rejected value leaves both the field and its flag
      // unchanged.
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
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestString() {
      // The reference is also dropped so the builder does not keep the old string alive.
      testString = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'testLong' field.
      * @return The value.
      */
    public long getTestLong() {
      return testLong;
    }


    /**
      * Sets the value of the 'testLong' field.
      * @param value The value of 'testLong'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestLong(long value) {
      validate(fields()[1], value);
      this.testLong = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'testLong' field has been set.
      * @return True if the 'testLong' field has been set, false otherwise.
      */
    public boolean hasTestLong() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'testLong' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestLong() {
      // Only the flag is reset; the old primitive value stays in the field, but build ignores it
      // and uses the default 12312312313456.
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'testInt' field.
      * @return The value.
      */
    public int getTestInt() {
      return testInt;
    }


    /**
      * Sets the value of the 'testInt' field.
      * @param value The value of 'testInt'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestInt(int value) {
      validate(fields()[2], value);
      this.testInt = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'testInt' field has been set.
      * @return True if the 'testInt' field has been set, false otherwise.
      */
    public boolean hasTestInt() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'testInt' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestInt() {
      // As with testLong, the stale value remains but build substitutes the default 789.
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'testBoolean' field.
      * @return The value.
      */
    public boolean getTestBoolean() {
      return testBoolean;
    }


    /**
      * Sets the value of the 'testBoolean' field.
      * @param value The value of 'testBoolean'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestBoolean(boolean value) {
      validate(fields()[3], value);
      this.testBoolean = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'testBoolean' field has been set.
      * @return True if the 'testBoolean' field has been set, false otherwise.
      */
    public boolean hasTestBoolean() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'testBoolean' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestBoolean() {
      // build will use the default true regardless of the value left here.
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'testDouble' field.
      * @return The value.
      */
    public double getTestDouble() {
      return testDouble;
    }


    /**
      * Sets the value of the 'testDouble' field.
      * @param value The value of 'testDouble'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestDouble(double value) {
      validate(fields()[4], value);
      this.testDouble = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'testDouble' field has been set.
      * @return True if the 'testDouble' field has been set, false otherwise.
      */
    public boolean hasTestDouble() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'testDouble' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestDouble() {
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'testFloat' field.
      * @return The value.
      */
    public float getTestFloat() {
      return testFloat;
    }


    /**
      * Sets the value of the 'testFloat' field.
      * @param value The value of 'testFloat'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestFloat(float value) {
      validate(fields()[5], value);
      this.testFloat = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'testFloat' field has been set.
      * @return True if the 'testFloat' field has been set, false otherwise.
      */
    public boolean hasTestFloat() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'testFloat' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestFloat() {
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'testEmptyArray' field.
      * @return The value.
      */
    public java.util.List<java.lang.CharSequence> getTestEmptyArray() {
      return testEmptyArray;
    }


    /**
      * Sets the value of the 'testEmptyArray' field.
      * @param value The value of 'testEmptyArray'.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder setTestEmptyArray(java.util.List<java.lang.CharSequence> value) {
      validate(fields()[6], value);
      this.testEmptyArray = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'testEmptyArray' field has been set.
      * @return True if the 'testEmptyArray' field has been set, false otherwise.
      */
    public boolean hasTestEmptyArray() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'testEmptyArray' field.
      * @return This builder.
      */
    public org.obrenix.avrox.RecordWithDefaults.Builder clearTestEmptyArray() {
      // The list reference is dropped, and build then supplies the schema's empty-array default.
      testEmptyArray = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecordWithDefaults build() {
      try {
        RecordWithDefaults record = new RecordWithDefaults();
        // Fields whose flag is unset take the schema default, for example testString becomes
        // "foo", testInt 789 and testEmptyArray an empty list. A value assigned to the builder
        // field without its flag set is ignored.
        record.testString = fieldSetFlags()[0] ? this.testString : (java.lang.CharSequence) defaultValue(fields()[0]);
        // The default 12312312313456 exceeds the int range, which is why this field is a long.
        record.testLong = fieldSetFlags()[1] ? this.testLong : (java.lang.Long) defaultValue(fields()[1]);
        record.testInt = fieldSetFlags()[2] ? this.testInt : (java.lang.Integer) defaultValue(fields()[2]);
        record.testBoolean = fieldSetFlags()[3] ? this.testBoolean : (java.lang.Boolean) defaultValue(fields()[3]);
        record.testDouble = fieldSetFlags()[4] ? this.testDouble : (java.lang.Double) defaultValue(fields()[4]);
        record.testFloat = fieldSetFlags()[5] ? this.testFloat : (java.lang.Float) defaultValue(fields()[5]);
        record.testEmptyArray = fieldSetFlags()[6] ? this.testEmptyArray : (java.util.List<java.lang.CharSequence>) defaultValue(fields()[6]);
        return record;
      } catch (org.apache.avro.AvroMissingFieldException e) {
        throw e;
      } catch (java.lang.Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  private static final org.apache.avro.io.DatumWriter<RecordWithDefaults>
    WRITER$ = (org.apache.avro.io.DatumWriter<RecordWithDefaults>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Java serialization is routed through Avro binary encoding, so the stream holds schema-ordered
   * fields rather than Java field data.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<RecordWithDefaults>
    READER$ = (org.apache.avro.io.DatumReader<RecordWithDefaults>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * The record is filled in place, which reuses its existing string and list objects where
   * customDecode allows.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

  /**
   * Returning true makes the base class serialize through customEncode and customDecode below
   * instead of walking the schema generically.
   */
  @Override protected boolean hasCustomCoders() { return true; }

  @Override public void customEncode(org.apache.avro.io.Encoder out)
    throws java.io.IOException
  {
    out.writeString(this.testString);

    out.writeLong(this.testLong);

    out.writeInt(this.testInt);

    out.writeBoolean(this.testBoolean);

    out.writeDouble(this.testDouble);

    out.writeFloat(this.testFloat);

    // The count is written before the elements. It is checked against the number actually iterated
    // below, because a list that changed in between would produce a stream whose header disagrees
    // with its items.
    long size0 = this.testEmptyArray.size();
    out.writeArrayStart();
    out.setItemCount(size0);
    long actualSize0 = 0;
    for (java.lang.CharSequence e0: this.testEmptyArray) {
      actualSize0++;
      out.startItem();
      out.writeString(e0);
    }
    out.writeArrayEnd();
    // A mismatch is reported as concurrent modification. By then the bytes are already written to
    // the encoder.
    if (actualSize0 != size0)
      throw new java.util.ConcurrentModificationException("Array-size written was " + size0 + ", but element count was " + actualSize0 + ".");

  }

  @Override public void customDecode(org.apache.avro.io.ResolvingDecoder in)
    throws java.io.IOException
  {
    // Null means the writer's schema lists fields in this same order, so they can be read straight
    // through. Otherwise the array gives the order in which the fields arrive on the wire.
    org.apache.avro.Schema.Field[] fieldOrder = in.readFieldOrderIfDiff();
    if (fieldOrder == null) {
      // An existing Utf8 value is passed in so the decoder can reuse its buffer instead of
      // allocating a new string.
      this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8)this.testString : null);

      this.testLong = in.readLong();

      this.testInt = in.readInt();

      this.testBoolean = in.readBoolean();

      this.testDouble = in.readDouble();

      this.testFloat = in.readFloat();

      long size0 = in.readArrayStart();
      // A list already on this record is reused and cleared, not replaced, so decoding into a
      // reused record keeps the same list object.
      java.util.List<java.lang.CharSequence> a0 = this.testEmptyArray;
      if (a0 == null) {
        // Initial capacity comes from the first block's count only, because later blocks are not
        // yet known.
        a0 = new GenericData.Array<java.lang.CharSequence>((int)size0, SCHEMA$.getField("testEmptyArray").schema());
        this.testEmptyArray = a0;
      } else a0.clear();
      // Only a GenericData.Array can hand back earlier element objects through peek, so that they
      // can be reused. Any other List type gets fresh strings.
      GenericData.Array<java.lang.CharSequence> ga0 = (a0 instanceof GenericData.Array ? (GenericData.Array<java.lang.CharSequence>)a0 : null);
      // Avro arrays arrive in blocks. arrayNext returns the next block's count, and zero ends the
      // array, so an empty array skips both loops.
      for ( ; 0 < size0; size0 = in.arrayNext()) {
        for ( ; size0 != 0; size0--) {
          // peek returns an element left over from an earlier use, or null, and it is only reused
          // when it is a Utf8.
          java.lang.CharSequence e0 = (ga0 != null ? ga0.peek() : null);
          e0 = in.readString(e0 instanceof Utf8 ? (Utf8)e0 : null);
          a0.add(e0);
        }
      }

    } else {
      // Seven is the number of fields in the schema. Each position must appear in fieldOrder for
      // the record to be fully read.
      for (int i = 0; i < 7; i++) {
        switch (fieldOrder[i].pos()) {
        case 0:
          this.testString = in.readString(this.testString instanceof Utf8 ? (Utf8)this.testString : null);
          break;

        case 1:
          this.testLong = in.readLong();
          break;

        case 2:
          this.testInt = in.readInt();
          break;

        case 3:
          this.testBoolean = in.readBoolean();
          break;

        case 4:
          this.testDouble = in.readDouble();
          break;

        case 5:
          this.testFloat = in.readFloat();
          break;

        case 6:
          long size0 = in.readArrayStart();
          java.util.List<java.lang.CharSequence> a0 = this.testEmptyArray;
          if (a0 == null) {
            a0 = new GenericData.Array<java.lang.CharSequence>((int)size0, SCHEMA$.getField("testEmptyArray").schema());
            this.testEmptyArray = a0;
          } else a0.clear();
          GenericData.Array<java.lang.CharSequence> ga0 = (a0 instanceof GenericData.Array ? (GenericData.Array<java.lang.CharSequence>)a0 : null);
          for ( ; 0 < size0; size0 = in.arrayNext()) {
            for ( ; size0 != 0; size0--) {
              java.lang.CharSequence e0 = (ga0 != null ? ga0.peek() : null);
              e0 = in.readString(e0 instanceof Utf8 ? (Utf8)e0 : null);
              a0.add(e0);
            }
          }
          break;

        default:
          // A position outside 0 to 6 cannot come from this schema, so the decoder state is
          // treated as corrupt.
          throw new java.io.IOException("Corrupt ResolvingDecoder.");
        }
      }
    }
  }
}
