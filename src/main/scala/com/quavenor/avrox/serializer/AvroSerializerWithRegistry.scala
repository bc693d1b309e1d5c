package com.quavenor.avrox.serializer

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import com.quavenor.avrox.serializer.AvroSerializerWithRegistryTools._
import com.quavenor.avrox.util.{ChoosingDatumReader, ChoosingDatumWriter}
import org.apache.avro.Schema
import org.apache.avro.generic.GenericData
import org.apache.avro.specific.SpecificRecordBase

/**
 * Every message starts with the id of the schema it was written with. Subclasses map ids to
 * schemas and schemas to ids.
 */
abstract class AvroSerializerWithRegistry[T <: SpecificRecordBase : Manifest](
  encoderProvider: EncoderProvider = BinaryEncoderProvider
)(implicit manifest: Manifest[T]) {

  /**
   * This is lazy because subclass vals such as a registry are not yet set while this constructor
   * runs. T needs a no-argument constructor.
   */
  private lazy val currentId = keyFor(manifest.runtimeClass.getDeclaredConstructor().newInstance().asInstanceOf[SpecificRecordBase].getSchema)
  /**
   * The schema comes from the registry by id, not from the record instance, so the registry copy
   * is the one compared and written.
   */
  private lazy val currentSchema = schemaFor(currentId)

  protected def schemaFor(key: Int): Schema

  protected def keyFor(schema: Schema): Int

  def toBytesWithSchema(obj: T): Array[Byte] = {
    // simplified single object format: schema id followed by the record
    val bos = new ByteArrayOutputStream(256)

    // The id header must come before the body because the readers take it off the front.
    encoderProvider.writeInt(currentId, bos)

    // A record with any other schema fails here with IllegalArgumentException.
    require(obj.getSchema == currentSchema)

    // for serializing use writer schema
    val writer = ChoosingDatumWriter.fastSpecificMigration[T](currentSchema)
    val enc = encoderProvider.encoder(currentSchema, bos)
    writer.write(obj, enc)
    // The encoder is flushed before toByteArray so that any bytes it has buffered are included in
    // the output.
    enc.flush()
    bos.flush()
    bos.toByteArray
  }

  def toByteBufferWithSchema(obj: T): ByteBuffer = {
    ByteBuffer.wrap(toBytesWithSchema(obj))
  }

  def toBytesWithArraySchema(objects: Seq[T]): Array[Byte] = {
    val arraySchema = Schema.createArray(currentSchema)

    val array = new GenericData.Array[SpecificRecordBase](objects.length, arraySchema)
    // Only the first element is compared. An empty sequence passes and writes the id followed by
    // an empty array.
    require(objects.headOption.forall(_.getSchema == currentSchema))
    objects.foreach {
      array.add
    }

    val bos = new ByteArrayOutputStream(1024)

    encoderProvider.writeInt(currentId, bos)

    // for serializing use writer schema
    val writer = ChoosingDatumWriter.fastSpecificMigration[GenericData.Array[SpecificRecordBase]](arraySchema)
    val enc = encoderProvider.encoder(arraySchema, bos)
    writer.write(array, enc)
    enc.flush()
    bos.flush()
    bos.toByteArray
  }

  def toByteBufferWithArraySchema(objects: Seq[T]): ByteBuffer = {
    ByteBuffer.wrap(toBytesWithArraySchema(objects))
  }

  def fromBytesWithSchema(bytes: Array[Byte], forceSchema: Int = -1): T = {
    fromByteBufferWithSchema(ByteBuffer.wrap(bytes), forceSchema)
  }

  def fromByteBufferWithSchema(byteBuffer: ByteBuffer, forceSchema: Int = -1): T = {
    // Reading the header moves the position to the record body, and the decoder below starts
    // there.
    val schemaId = encoderProvider.readInt(byteBuffer)

    // read the record
    // migrate data if writer schema != reader schema
    // reader schema = current schema; writer schema = id from message
    val schema = schemaFor(if (forceSchema != -1) forceSchema else schemaId)
    val decoder = encoderProvider.decoder(schema,
      byteBuffer.array, byteBuffer.arrayOffset + byteBuffer.position(), byteBuffer.remaining)
    // A null reuse argument makes the reader build a new record, migrated from the writer schema
    // to currentSchema.
    ChoosingDatumReader
      .fastSpecificMigration[T](schema, currentSchema)
      .read(null.asInstanceOf[T], decoder)
  }

  import scala.jdk.CollectionConverters._

  def fromBytesWithArraySchema(bytes: Array[Byte], forceSchema: Int = -1): Seq[T] = {
    fromByteBufferWithArraySchema(ByteBuffer.wrap(bytes), forceSchema)
  }

  def fromByteBufferWithArraySchema(byteBuffer: ByteBuffer, forceSchema: Int = -1): Seq[T] = {
    val schemaId = encoderProvider.readInt(byteBuffer)

    // read the record
    // migrate data if writer schema != reader schema
    // reader schema = current schema; writer schema = id from message
    val schema = schemaFor(if (forceSchema != -1) forceSchema else schemaId)
    // The array schema wraps the writer schema, not currentSchema.
    val arraySchema = Schema.createArray(schema)
    // The decoder only consumes the bytes it needs for decoding the array according to the schema,
    // so the array schema must match the buffer content.
    // Buffer content can't be safely deserialized with the instance schema.
    val currentArraySchema = Schema.createArray(currentSchema)
    val decoder = encoderProvider.decoder(arraySchema,
      byteBuffer.array, byteBuffer.arrayOffset + byteBuffer.position(), byteBuffer.remaining)
    ChoosingDatumReader
      .fastSpecificMigration[java.util.List[T]](arraySchema, currentArraySchema)
      .read(null, decoder)
      .asScala
      .toSeq
  }

  // Implicit conversions to and from serialized form
  implicit class ImplicitsToByteBuffer(obj: T) {
    def toByteBufferWithSchema: ByteBuffer = AvroSerializerWithRegistry.this.toByteBufferWithSchema(obj)
  }

  implicit class ImplicitsArrayToByteBuffer(objects: Seq[T]) {
    def toByteBufferWithSchema: ByteBuffer = AvroSerializerWithRegistry.this.toByteBufferWithArraySchema(objects)
  }

  implicit class ImplicitsFromByteBuffer(bb: ByteBuffer) {
    def toAvroObjectWithSchema(forceSchema: Int = -1): T = AvroSerializerWithRegistry.this.fromByteBufferWithSchema(bb, forceSchema)

    def toAvroObjectWithArraySchema(forceSchema: Int = -1): Seq[T] = AvroSerializerWithRegistry.this.fromByteBufferWithArraySchema(bb, forceSchema)
  }

  implicit class ImplicitsFromByteArray(bb: Array[Byte]) {
    def toAvroObjectWithSchema(forceSchema: Int = -1): T = AvroSerializerWithRegistry.this.fromByteBufferWithSchema(ByteBuffer.wrap(bb), forceSchema)

    def toAvroObjectWithArraySchema(forceSchema: Int = -1): Seq[T] = AvroSerializerWithRegistry.this.fromByteBufferWithArraySchema(ByteBuffer.wrap(bb), forceSchema)
  }

}
