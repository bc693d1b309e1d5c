/*
 * Wraps one value of T in a complete Avro data file, with a header holding the schema followed by
 * the data, and reads the first value back from such a file. The datum writer and reader are built
 * from the constructor schema, and the byte-array methods delegate to the stream methods.
 */
package com.quavenor.avrox.serializer

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, InputStream, OutputStream}

import com.quavenor.avrox.util.{ChoosingDatumReader, ChoosingDatumWriter}
import org.apache.avro.Schema
import org.apache.avro.file.{DataFileStream, DataFileWriter}
import org.apache.avro.io.{DatumReader, DatumWriter}

class DataFileAvroSerializer[T](schema: Schema) {

  // Writer obtained via ChoosingDatumWriter.fastSpecificMigration
  // is reused per thread across calls to toByteArray / toOutputStream.
  private val datumWriter = new ThreadLocal[DatumWriter[T]]() {
    override def initialValue(): DatumWriter[T] = ChoosingDatumWriter.fastSpecificMigration(schema)
  }

  // Reader obtained via ChoosingDatumReader.fastSpecificMigration
  // is reused per thread across calls to fromByteArray / fromInputStream.
  private val datumReader = new ThreadLocal[DatumReader[T]]() {
    override def initialValue(): DatumReader[T] = ChoosingDatumReader.fastSpecificMigration(schema)
  }

  def toByteArray(data: T): Array[Byte] = {
    val byteArrayOutputStream = new ByteArrayOutputStream(256)
    toOutputStream(data, byteArrayOutputStream)
    byteArrayOutputStream.toByteArray
  }

  def toOutputStream(data: T, outputStream: OutputStream): Unit = {
    // Each call creates a new DataFileWriter, so every output carries its own header; flush writes
    // the block but does not close the caller's stream.
    val streamWriter = new DataFileWriter(datumWriter.get()).create(schema, outputStream)
    streamWriter.append(data)
    streamWriter.flush()
  }

  def fromByteArray(byteArray: Array[Byte]): T = {
    fromInputStream(new ByteArrayInputStream(byteArray))
  }

  def fromInputStream(inputStream: InputStream): T = {
    val streamReader = new DataFileStream(inputStream, datumReader.get())
    // Only the first record is returned; next throws if the file holds no records.
    streamReader.next()
  }

}
