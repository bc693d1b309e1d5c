// vim: set ts=4 sw=4 et:
package org.obrenix.avrox.messaging

import java.util
import com.quavenor.avrox.util.{ChoosingDatumWriter, ChoosingDatumReader}
import org.apache.avro.Schema
import org.apache.avro.io.{DatumReader, DatumWriter}
import org.apache.avro.util.Utf8

/**
 * Defines an Avro schema for a map of byte values, and gives each thread its own reader and writer
 * built from that schema, created the first time that thread calls get.
 */
object Meta {
  /**
   * Avro map keys are always strings, so only the value type needs to be given here.
   */
  val MetaSchema = Schema.createMap(Schema.create(Schema.Type.BYTES))

  val MetaReader = new ThreadLocal[DatumReader[util.Map[Utf8,java.nio.ByteBuffer]]] {
    override def initialValue() = {
      ChoosingDatumReader.fastGenericMigration[util.Map[Utf8,java.nio.ByteBuffer]](MetaSchema)
    }
  }

  val MetaWriter = new ThreadLocal[DatumWriter[util.Map[Utf8,java.nio.ByteBuffer]]] {
    override def initialValue() = {
      ChoosingDatumWriter.fastGenericMigration[util.Map[Utf8,java.nio.ByteBuffer]](MetaSchema)
    }
  }
}
