/*
 * Tests AvroRecordFactory on three jobs: creating generated records with their schema defaults
 * filled in, creating a hand-built record from a schema whose defaults are text, and copying the
 * fields two record classes share. Bounds supplies that schema and record. Its defaults are JSON
 * text nodes, so the factory must itself parse words such as max_value or TRUE, and numeric text,
 * by each field's type. The indexes read in createWithSchemaReadsBoundsAndText follow field order
 * in Bounds.schema, so reordering the fields means reordering those indexes.
 */
package org.obrenix.avrox.util

import java.nio.ByteBuffer

import scala.jdk.CollectionConverters._

import com.fasterxml.jackson.databind.node.TextNode
import org.apache.avro.Schema
import org.apache.avro.Schema.Type
import org.apache.avro.specific.SpecificRecordBase
import org.apache.avro.util.Utf8
import org.apache.avro.util.internal.Accessor
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.{ComplexRecord, RecordWithDefaults, TestRecord}
import org.obrenix.avrox.io.element.Element
import org.obrenix.avrox.proto2

object Bounds {
  /** Built field by field: Avro's parser turns a text default of a double field into a number. */
  def field(name: String, schema: Schema, default: String): Schema.Field = Accessor.createField(name, schema, null,
    if (default == null) null else TextNode.valueOf(default), false, Schema.Field.Order.ASCENDING)

  def record(name: String, fields: Schema.Field*): Schema = Schema.createRecord(name, null, null, false, fields.asJava)

  /**
   * Field names do not match their types on purpose: testInt is a long here, which the transform
   * test relies on.
   */
  val schema: Schema = record("Bounds",
    field("testInt", Schema.create(Type.LONG), "max_value"),
    field("minInt", Schema.create(Type.INT), "MIN_VALUE"),
    field("minDouble", Schema.create(Type.DOUBLE), "min_value"),
    field("textLong", Schema.create(Type.LONG), "42"),
    field("textBoolean", Schema.create(Type.BOOLEAN), "TRUE"),
    field("testBytes", Schema.create(Type.BYTES), "AQID"),
    field("noDefault", Schema.create(Type.STRING), null),
    field("emptyList", Schema.createArray(Schema.create(Type.INT)), null))
}

/** A record that holds whatever it is given, under the Bounds schema. */
class Bounds extends SpecificRecordBase {
  /**
   * Sized from the schema's field count (eight), so position i holds field i, and any field never
   * put stays null.
   */
  private val values = new Array[AnyRef](Bounds.schema.getFields.size)
  def getSchema: Schema = Bounds.schema
  def get(i: Int): AnyRef = values(i)
  def put(i: Int, v: AnyRef): Unit = values(i) = v
}

class AvroRecordFactoryTest {
  @Test def createFillsSchemaDefaults(): Unit = {
    val record = AvroRecordFactory.create(classOf[RecordWithDefaults])
    assertEquals(new Utf8("foo"), record.getTestString)
    assertEquals(12312312313456L, record.getTestLong)
    assertEquals(789, record.getTestInt)
    assertTrue(record.getTestBoolean)
    assertEquals(1.23, record.getTestDouble, 0)
    assertEquals(4.56f, record.getTestFloat, 0)
    // Reading the empty-array default back from its encoded bytes checks that the default survives
    // serialisation too.
    assertTrue(RecordWithDefaults.fromByteBuffer(record.toByteBuffer).getTestEmptyArray.isEmpty)

    val complex = AvroRecordFactory.create(classOf[ComplexRecord])
    assertEquals(new Utf8("bar"), complex.getTestString)
    // The nested record default is compared by value with a record holding foo and 1234.
    assertEquals(new TestRecord(new Utf8("foo"), 1234), complex.getTestRecord)
  }

  @Test def createWithSchemaReadsBoundsAndText(): Unit = {
    val record: Bounds = AvroRecordFactory.create(classOf[Bounds], Bounds.schema)
    // Both lower- and upper-case bound words are read: max_value on a long gives Long.MaxValue,
    // MIN_VALUE on an int gives Int.MinValue.
    assertEquals(Long.MaxValue, record.get(0))
    assertEquals(Int.MinValue, record.get(1))
    // min_value on a double gives the most negative double, not Double.MinValue, which is the
    // smallest positive one.
    assertEquals(-Double.MaxValue, record.get(2))
    assertEquals(42L, record.get(3))
    assertEquals(true, record.get(4))
    assertEquals(ByteBuffer.wrap(Array[Byte](1, 2, 3)), record.get(5))
    // A field without a default stays null, but an array field without one gets an empty list.
    assertNull(record.get(6))
    assertTrue(record.get(7).asInstanceOf[java.util.List[_]].isEmpty)

    val notANumber = Bounds.record("Bad", Bounds.field("n", Schema.create(Type.INT), "many"))
    // The text many cannot be parsed as an int, so creation fails with a number format error.
    assertThrows(classOf[NumberFormatException], () => AvroRecordFactory.create[Bounds](classOf[Bounds], notANumber))
    // String is not a record class, so the factory refuses it even though the schema is valid.
    assertThrows(classOf[IllegalArgumentException], () => AvroRecordFactory.create[AnyRef](classOf[String], notANumber))
  }

  @Test def transformCopiesSharedFields(): Unit = {
    val source = proto2.TestRecord.newBuilder().setTestString("s").setAName("a").setTestInt(7).build()
    // Only fields present in both classes are expected to carry over: testString and testInt.
    val element = AvroRecordFactory.transform(source, classOf[Element])
    assertEquals("s", element.getTestString)
    assertEquals(7, element.getTestInt)

    def refused(transform: => Any): Unit = assertThrows(classOf[IllegalArgumentException], () => transform)
    // Setting either boolean flag alone makes the same copy fail, while the default call above
    // succeeds.
    refused(AvroRecordFactory.transform(source, classOf[Element], true, false))
    refused(AvroRecordFactory.transform(source, classOf[Element], false, true))
    // testInt is an int in Element and a long in Bounds
    refused(AvroRecordFactory.transform(element, classOf[Bounds]))
  }
}
