/*
 * Checks the Avro array collections ListArray and SetArray. All four ListArray constructors,
 * taking an element schema, an array schema or a type, with or without the leading 4, must give
 * the same array-of-int schema. SetArray must keep its elements sorted and unique, and refuse list
 * operations that take an index. It must also round-trip through Avro's generic binary writer and
 * reader, including when the reader is handed an existing SetArray to fill.
 */
package org.obrenix.avrox.util

import java.io.ByteArrayOutputStream
import java.util.Arrays.asList

import org.apache.avro.Schema
import org.apache.avro.Schema.Type
import org.apache.avro.generic.{GenericData, GenericDatumReader, GenericDatumWriter}
import org.apache.avro.io.{DecoderFactory, EncoderFactory}
import org.junit.Assert._
import org.junit.Test

class ArraysTest {
  /**
   * The schema that every ListArray constructor is expected to report.
   */
  private val intArray = Schema.createArray(Schema.create(Type.INT))

  @Test def listArrayTakesElementOrArraySchemaOrType(): Unit = {
    for (array <- Seq(new ListArray[Integer](4, Schema.create(Type.INT)), new ListArray[Integer](intArray),
      new ListArray[Integer](Type.INT), new ListArray[Integer](4, Type.INT))) {
      assertEquals(intArray, array.getSchema)
    }
  }

  @Test def setArrayIsASortedAvroArray(): Unit = {
    val set = new SetArray[Integer](Type.INT)
    assertTrue(set.add(3))
    set.addAll(asList(1, 2))
    // A duplicate is rejected with false, leaving three elements.
    assertFalse(set.add(2))
    // Iteration is sorted: 3 was added first yet comes out last.
    assertEquals(asList(1, 2, 3), new java.util.ArrayList(set))
    // Each call sits in its own thunk so that every one is checked on its own for the exception.
    for (indexed <- Seq[() => Any](() => set.get(0), () => set.add(0, 4), () => set.set(0, 4),
      () => set.remove(0), () => set.indexOf(1), () => set.listIterator(), () => set.subList(0, 1))) {
      assertThrows(classOf[UnsupportedOperationException], () => indexed())
    }

    val out = new ByteArrayOutputStream
    val encoder = EncoderFactory.get().binaryEncoder(out, null)
    new GenericDatumWriter[AnyRef](intArray).write(set, encoder)
    encoder.flush()
    val decoded = new GenericDatumReader[GenericData.Array[Integer]](intArray)
      .read(null, DecoderFactory.get().binaryDecoder(out.toByteArray, null))
    assertEquals(asList(1, 2, 3), decoded)
    // a reader reusing a set clears it, then asks it for a slot to reuse
    val reused = new SetArray[Integer](Type.INT)
    // The 9 must be gone after the read, which shows the reader cleared the set before filling it.
    reused.add(9)
    new GenericDatumReader[AnyRef](intArray).read(reused, DecoderFactory.get().binaryDecoder(out.toByteArray, null))
    assertEquals(asList(1, 2, 3), new java.util.ArrayList(reused))
  }
}
