/*
 * Tests the choosing datum readers and writers, which pass each call to either a regular or a fast
 * delegate. It also tests the fast specific reader, which is built lazily, the Meta map codecs and
 * the round-trip testers. The choice is made on every call: a reader built before the
 * avro.use.fastdeser property is set switches to the fast delegate while the property is true and
 * goes back once it is cleared. forceEnable picks the fast delegate regardless of the property.
 */
package com.quavenor.avrox.util

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util

import com.netflix.config.ConfigurationManager
import com.quavenor.avrox.serializer.SerializerTest.{OldElement, element}
import org.apache.avro.Schema
import org.apache.avro.generic.{GenericData, GenericDatumWriter, GenericRecord}
import org.apache.avro.io.{DatumReader, DatumWriter, Decoder, DecoderFactory, Encoder, EncoderFactory}
import org.apache.avro.util.Utf8
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.io.element.Element
import org.obrenix.avrox.messaging.Meta

/** Counts the calls it gets, as a reader and as a writer. */
class Counting extends DatumReader[AnyRef] with DatumWriter[AnyRef] {
  /**
   * Every setSchema, read and write adds one, whichever role the instance plays, and read always
   * returns null.
   */
  var calls = 0
  def setSchema(schema: Schema): Unit = calls += 1
  def read(reuse: AnyRef, in: Decoder): AnyRef = { calls += 1; null }
  def write(datum: AnyRef, out: Encoder): Unit = calls += 1
}

class DatumSwitchTest {
  private def encode[T](writer: DatumWriter[T], datum: T): Array[Byte] = {
    val out = new ByteArrayOutputStream
    // Binary encoders buffer their output, so flush must run before the bytes are taken.
    val encoder = EncoderFactory.get().binaryEncoder(out, null)
    writer.write(datum, encoder)
    encoder.flush()
    out.toByteArray
  }

  private def decoder(bytes: Array[Byte]) = DecoderFactory.get().binaryDecoder(bytes, null)

  @Test def regularByDefaultFastWhenConfiguredOrForced(): Unit = {
    val (regular, fast) = (new Counting, new Counting)
    val reader = new ChoosingDatumReader[AnyRef](regular, fast)
    val writer = new ChoosingDatumWriter[AnyRef](regular, fast)
    reader.read(null, null)
    writer.write(null, null)
    // With the property unset, both calls go to the regular delegate, giving (2, 0).
    assertEquals((2, 0), (regular.calls, fast.calls))

    // forceEnable sends setSchema to the fast delegate even with the property unset, which brings
    // fast to 2.
    new ChoosingDatumReader[AnyRef](regular, fast).forceEnable().setSchema(null)
    new ChoosingDatumWriter[AnyRef](regular, fast).forceEnable().setSchema(null)
    assertEquals((2, 2), (regular.calls, fast.calls))

    ConfigurationManager.getConfigInstance.setProperty("avro.use.fastdeser", "true")
    try {
      reader.read(null, null)
      writer.write(null, null)
      // The reader and writer built at the start now reach the fast delegate, which takes fast
      // from 2 to 4.
      assertEquals((2, 4), (regular.calls, fast.calls))
      // the fast path reads and writes for real
      val bytes = encode(ChoosingDatumWriter.fastSpecificMigration[Element](classOf[Element]), element(1))
      assertEquals(element(1), ChoosingDatumReader.fastSpecificMigration[Element](classOf[Element]).read(null, decoder(bytes)))
    } finally ConfigurationManager.getConfigInstance.clearProperty("avro.use.fastdeser")
    reader.read(null, null)
    // Once the property is cleared, the same reader goes back to the regular delegate, so regular
    // moves from 2 to 3.
    assertEquals((3, 4), (regular.calls, fast.calls))
  }

  @Test def fastReaderIsBuiltLazilyAndAgainForANewWriterSchema(): Unit = {
    val wrapper = new FastSpecificDatumReaderWrapper[Element](Element.SCHEMA$)
    // No fast reader exists until the first read.
    assertNull(wrapper.underlying)
    assertEquals(element(1), wrapper.read(null, decoder(encode(new GenericDatumWriter[Element](Element.SCHEMA$), element(1)))))
    val first = wrapper.underlying
    wrapper.setSchema(new Schema.Parser().parse(Element.SCHEMA$.toString))
    // A schema equal to the current one keeps the reader already built, even when it is a
    // separately parsed object.
    assertSame(first, wrapper.underlying)

    wrapper.setSchema(OldElement)
    // A different writer schema makes the wrapper build a new reader, which resolves OldElement
    // data into Element.
    assertNotSame(first, wrapper.underlying)
    val old: GenericRecord = new GenericData.Record(OldElement)
    Seq("testString" -> "old", "legacy" -> "dropped", "testInt" -> Int.box(3)).foreach { case (k, v) => old.put(k, v) }
    val migrated = wrapper.read(null, decoder(encode(new GenericDatumWriter[GenericRecord](OldElement), old)))
    // The legacy field is dropped, and the string comes back as Utf8.
    assertEquals(new Utf8("old"), migrated.getTestString)
  }

  @Test def metaMapRoundTrips(): Unit = {
    val meta = new util.HashMap[Utf8, ByteBuffer]()
    meta.put(new Utf8("sender"), ByteBuffer.wrap(Array[Byte](1, 2)))
    // A map of Utf8 keys to byte buffers round-trips through the Meta writer and reader.
    assertEquals(meta, Meta.MetaReader.get.read(null, decoder(encode(Meta.MetaWriter.get, meta))))
  }

  @Test def testersRoundTrip(): Unit = {
    val tester = new AvroTester[Element, (String, Int)](e => (e.getTestString.toString, e.getTestInt),
      p => Element.newBuilder().setTestString(p._1).setTestInt(p._2).build())
    // A pair taken to an Element and back must come out equal.
    assertEquals(("a", 1), tester.roundTrip(("a", 1)))

    def toAvro(body: => Nothing): Nothing =
      // toAvro turns an IllegalStateException into a TestError that carries its message, and
      // fromAvro turns the error's reason back into an IllegalStateException.
      try body catch { case e: IllegalStateException => throw new TestError(e.getMessage) }
    def fromAvro(body: => Nothing): Nothing =
      try body catch { case e: TestError => throw new IllegalStateException(e.getReason.toString) }
    val exceptions = new AvroExceptionTester[TestError, IllegalStateException](fromAvro _, toAvro _)
    // The message survives the trip through TestError's reason.
    assertEquals("boom", exceptions.roundTrip(new IllegalStateException("boom")).getMessage)
  }
}
