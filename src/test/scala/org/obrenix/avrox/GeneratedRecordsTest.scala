/*
 * Tests that generated records fill in schema defaults and come through toByteBuffer and
 * fromByteBuffer unchanged. ComplexRecord is built with only its nested TestRecord set, and that
 * TestRecord is built with no fields, so every value compared in the first block comes from
 * defaults.
 */
package org.obrenix.avrox

import org.apache.avro.util.Utf8
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.io.element.Element

class GeneratedRecordsTest {
  @Test def builtRecordsRoundTripThroughByteBuffers(): Unit = {
    val complex = ComplexRecord.newBuilder().setTestRecord(TestRecord.newBuilder().build()).build()
    assertEquals(new Utf8("bar"), complex.getTestString)
    // An empty TestRecord builder yields the default values foo and 1234.
    assertEquals(new TestRecord(new Utf8("foo"), 1234), complex.getTestRecord)
    assertEquals(complex, ComplexRecord.fromByteBuffer(complex.toByteBuffer))

    val test = TestRecord.newBuilder().setTestInt(5).build()
    assertEquals(test, TestRecord.fromByteBuffer(test.toByteBuffer))

    val defaults = RecordWithDefaults.newBuilder().build()
    // The float default is compared with zero tolerance, so it must match exactly.
    assertEquals(4.56f, defaults.getTestFloat, 0)
    assertTrue(defaults.getTestEmptyArray.isEmpty)
    assertEquals(defaults, RecordWithDefaults.fromByteBuffer(defaults.toByteBuffer))

    val proto = proto2.TestRecord.newBuilder().setTestString("s").setAName("a").setTestInt(1).build()
    assertEquals(proto, proto2.TestRecord.fromByteBuffer(proto.toByteBuffer))

    val element = Element.newBuilder().setTestString("e").setTestInt(2).build()
    assertEquals(element, Element.fromByteBuffer(element.toByteBuffer))
  }
}
