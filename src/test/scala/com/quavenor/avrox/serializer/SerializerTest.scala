/*
 * Tests serializers that put the key of a record's schema in front of each record.
 * ElementSerializer maps key 1 to OldElement and key 2 to the current Element schema, so records
 * written now carry 2, and bytes written with the old schema can be read by forcing key 1. The
 * other tests cover the JSON variant, whose key is written as eight hex digits, and
 * DataFileAvroSerializer, which writes a complete Avro data file for each record.
 */
package com.quavenor.avrox.serializer

import java.io.{ByteArrayInputStream, ByteArrayOutputStream}
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8

import com.quavenor.avrox.serializer.AvroSerializerWithRegistryTools.JsonEncoderProvider
import org.apache.avro.{Schema, SchemaBuilder}
import org.apache.avro.generic.{GenericData, GenericDatumWriter, GenericRecord}
import org.apache.avro.io.EncoderFactory
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.io.element.Element

object SerializerTest {
  /** An older Element, with a field that the current one dropped. */
  val OldElement: Schema = SchemaBuilder.record("Element").namespace("org.obrenix.avrox.io.element").fields()
    .requiredString("testString").requiredString("legacy").requiredInt("testInt").endRecord()

  class ElementSerializer extends ExplicitAvroSerializerWithRegistry[Element] {
    val registry = Map(1 -> OldElement, 2 -> Element.SCHEMA$)
  }

  /** An Element that claims another schema. */
  class Impostor extends Element {
    override def getSchema: Schema = OldElement
  }

  def element(i: Int): Element = Element.newBuilder().setTestString("element " + i).setTestInt(i).build()
}

class SerializerTest {
  import SerializerTest._

  @Test def binaryRecordsCarryTheirSchemaId(): Unit = {
    val serializer = new ElementSerializer
    import serializer._

    val bytes = serializer.toBytesWithSchema(element(1))
    // The header is a four-byte big-endian int, which is ByteBuffer's default order, and 2 is the
    // key of Element.SCHEMA$.
    assertEquals(2, ByteBuffer.wrap(bytes).getInt)
    assertEquals(element(1), serializer.fromBytesWithSchema(bytes))
    // These calls rely on implicits from the imported serializer, and a buffer written by the
    // implicit path reads back like the explicit one.
    assertEquals(element(1), element(1).toByteBufferWithSchema.toAvroObjectWithSchema())
    assertEquals(element(1), bytes.toAvroObjectWithSchema())

    val many = Seq(element(1), element(2))
    // Arrays of records use the same header scheme and come back in their original order.
    assertEquals(many, serializer.fromBytesWithArraySchema(serializer.toBytesWithArraySchema(many)))
    assertEquals(many, many.toByteBufferWithSchema.toAvroObjectWithArraySchema())

    // Key 9 is not in the registry, so a header of 9 makes the read fail with
    // NoSuchElementException.
    assertThrows(classOf[NoSuchElementException], () => serializer.fromBytesWithSchema(ByteBuffer.allocate(8).putInt(9).array))
    // Impostor is an Element but reports OldElement as its schema, and writing it is refused.
    assertThrows(classOf[IllegalArgumentException], () => serializer.toBytesWithSchema(new Impostor))
  }

  @Test def forcedSchemaMigratesAnOlderRecord(): Unit = {
    val old: GenericRecord = new GenericData.Record(OldElement)
    old.put("testString", "old")
    old.put("legacy", "dropped")
    old.put("testInt", 3)
    val out = new ByteArrayOutputStream
    out.write(ByteBuffer.allocate(4).putInt(2).array) // the header names the current schema
    val encoder = EncoderFactory.get().binaryEncoder(out, null)
    // The body is encoded with OldElement, so it does not match the key in the header.
    new GenericDatumWriter[GenericRecord](OldElement).write(old, encoder)
    encoder.flush()

    // forceSchema = 1 overrides the header and decodes with OldElement as the writer schema.
    // Resolution against the current schema drops legacy and keeps testString and testInt.
    val migrated = new ElementSerializer().fromBytesWithSchema(out.toByteArray, forceSchema = 1)
    assertEquals(Element.newBuilder().setTestString("old").setTestInt(3).build(), migrated)
  }

  @Test def jsonRecordsCarryAHexId(): Unit = {
    val serializer = new AvroSerializerWithRegistry[Element](JsonEncoderProvider) {
      // Only key 255 is known, so any other key throws from Map.apply.
      protected def schemaFor(key: Int): Schema = Map(255 -> Element.SCHEMA$)(key)
      protected def keyFor(schema: Schema): Int = 255
    }
    val bytes = serializer.toBytesWithSchema(element(1))
    // Key 255 is written as the eight hex digits 000000FF ahead of the JSON body, so the id is
    // readable text.
    assertEquals("000000FF{\"testString\":\"element 1\",\"testInt\":1}", new String(bytes, UTF_8))
    assertEquals(element(1), serializer.fromBytesWithSchema(bytes))
    val many = Seq(element(1), element(2))
    assertEquals(many, serializer.fromBytesWithArraySchema(serializer.toBytesWithArraySchema(many)))
    val negativeId = new ByteArrayOutputStream
    JsonEncoderProvider.writeInt(-2, negativeId)
    // A negative id also survives the hex write and read.
    assertEquals(-2, JsonEncoderProvider.readInt(ByteBuffer.wrap(negativeId.toByteArray)))
  }

  @Test def dataFileBytesAndStreamsRoundTrip(): Unit = {
    val serializer = new DataFileAvroSerializer[Element](Element.SCHEMA$)
    val bytes = serializer.toByteArray(element(1))
    // Each record becomes a complete data file, so the bytes begin with the Avro magic "Obj".
    assertEquals("Obj", new String(bytes, 0, 3, UTF_8))
    assertEquals(element(1), serializer.fromByteArray(bytes))

    val out = new ByteArrayOutputStream
    // The stream form round-trips the same way as the byte-array form.
    serializer.toOutputStream(element(2), out)
    assertEquals(element(2), serializer.fromInputStream(new ByteArrayInputStream(out.toByteArray)))
  }
}
