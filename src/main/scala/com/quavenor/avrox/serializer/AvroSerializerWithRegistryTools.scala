/*
 * Defines the wire formats for registry-based serialization. Each EncoderProvider pairs an Avro
 * encoder and decoder with a way to write and read the integer schema id that comes before the
 * payload. Writers call writeInt first and then encode the record. Readers call readInt, which
 * moves the buffer position forward so the decoder starts at the payload.
 */
package com.quavenor.avrox.serializer

import java.io.{ByteArrayInputStream, ByteArrayOutputStream}
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets._

import org.apache.avro.Schema
import org.apache.avro.io.{Decoder, DecoderFactory, Encoder, EncoderFactory}
import org.apache.commons.lang3.StringUtils

object AvroSerializerWithRegistryTools {

  trait EncoderProvider {
    def encoder(schema: Schema, bos: ByteArrayOutputStream): Encoder

    def decoder(schema: Schema, buffer: Array[Byte], offset: Int, length: Int): Decoder

    def writeInt(value: Int, bos: ByteArrayOutputStream): Unit

    def readInt(byteBuffer: ByteBuffer): Int
  }

  object BinaryEncoderProvider extends EncoderProvider {
    override def encoder(schema: Schema, bos: ByteArrayOutputStream): Encoder =
      EncoderFactory.get().directBinaryEncoder(bos, null)

    override def decoder(schema: Schema, buffer: Array[Byte], offset: Int, length: Int): Decoder =
      DecoderFactory.get().binaryDecoder(buffer, offset, length, null)

    override def writeInt(value: Int, bos: ByteArrayOutputStream): Unit = {
      // A new ByteBuffer is big-endian, so the id takes four bytes, most significant first; for
      // example, 258 is written as 00 00 01 02.
      bos.write(ByteBuffer.allocate(4).putInt(value).array())
    }

    override def readInt(byteBuffer: ByteBuffer): Int =
      byteBuffer.getInt
  }

  object JsonEncoderProvider extends EncoderProvider {
    val charset = UTF_8

    override def encoder(schema: Schema, bos: ByteArrayOutputStream): Encoder =
      EncoderFactory.get().jsonEncoder(schema, bos)

    override def decoder(schema: Schema, buffer: Array[Byte], offset: Int, length: Int): Decoder =
      DecoderFactory.get().jsonDecoder(schema, new ByteArrayInputStream(buffer, offset, length))

    override def writeInt(value: Int, bos: ByteArrayOutputStream): Unit =
      // The id is written as eight uppercase hex characters, padded on the left with zeros: 42
      // becomes 0000002A and -1 becomes FFFFFFFF.
      bos.write(charset.encode(StringUtils.leftPad(value.toHexString.toUpperCase, 8, '0')).array())

    override def readInt(byteBuffer: ByteBuffer): Int = {
      val result = ByteBuffer.allocate(8)
      byteBuffer.get(result.array())
      // Reads exactly eight bytes and parses them as unsigned hex, so FFFFFFFF comes back as -1;
      // if fewer than eight bytes remain, get throws.
      Integer.parseUnsignedInt(charset.decode(result).toString, 16)
    }
  }

}
