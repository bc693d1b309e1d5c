/*
 * Tests indexed data files and pre-encoded datums. IndexedDataWriter writes records to a data file
 * and an index file, its byte count matches the data file after close, and IndexedDataReader can
 * seek to any record by its number. PreEncodedSpecificDatumWriter writes a PreEncoded datum as its
 * stored bytes, mixed in with records it encodes normally.
 */
package org.obrenix.avrox.io

import java.io.{ByteArrayOutputStream, File, OutputStream}
import java.nio.file.Files

import org.apache.avro.io.{DecoderFactory, EncoderFactory}
import org.apache.avro.specific.{SpecificDatumReader, SpecificDatumWriter}
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.io.element.Element
import org.obrenix.avrox.messaging.PreEncoded

class AvroIoTest {
  private def element(i: Int) = Element.newBuilder().setTestString("element " + i).setTestInt(i).build()

  @Test def indexedRecordsReadBackOutOfOrder(): Unit = {
    val dir = Files.createTempDirectory("indexed").toFile
    val (data, index) = (new File(dir, "data"), new File(dir, "index"))
    val writer = new IndexedDataWriter[Element](Element.SCHEMA$, new SpecificDatumWriter[Element](), data, index)
    (0 to 2).foreach(i => writer.append(element(i)))
    writer.close()
    // getByteCount is read after close, when the data file is complete.
    assertEquals(data.length, writer.getByteCount)

    val reader = new IndexedDataReader[Element](Element.SCHEMA$, data, index)
    try {
      // The order 0, 2, 1, 0 seeks backwards and revisits a record, not only forwards.
      for (i <- Seq(0, 2, 1, 0)) {
        reader.offset(i)
        assertEquals(element(i), reader.next())
      }
    } finally reader.close()
  }

  @Test def preEncodedDatumsGoOutAsStored(): Unit = {
    val stored = new ByteArrayOutputStream
    // A direct encoder does not buffer, so stored holds every byte as soon as write returns.
    val storedEncoder = EncoderFactory.get().directBinaryEncoder(stored, null)
    new SpecificDatumWriter[Element](Element.SCHEMA$).write(element(1), storedEncoder)
    val preEncoded = new PreEncoded {
      def write(out: OutputStream): Unit = out.write(stored.toByteArray)
    }

    val out = new ByteArrayOutputStream
    val writer = new PreEncodedSpecificDatumWriter[AnyRef](out, Element.SCHEMA$)
    // This encoder is direct too, so bytes the writer puts straight on out and bytes written
    // through the encoder land in call order.
    val encoder = EncoderFactory.get().directBinaryEncoder(out, null)
    writer.write(preEncoded, encoder)
    writer.write(element(2), encoder)

    val decoder = DecoderFactory.get().binaryDecoder(out.toByteArray, null)
    val reader = new SpecificDatumReader[Element](Element.SCHEMA$)
    assertEquals(element(1), reader.read(null, decoder))
    assertEquals(element(2), reader.read(null, decoder))
    // isEnd shows that nothing, such as a length, was added around the stored bytes.
    assertTrue(decoder.isEnd)
  }
}
