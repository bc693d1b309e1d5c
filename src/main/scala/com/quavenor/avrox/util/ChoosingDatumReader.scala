/*
 * Wraps two Avro datum readers and sends each setSchema and read call to one of them, chosen anew
 * on every call: the enabled reader if this instance was forced on or the global switch (shared
 * with ChoosingDatumWriter) is on, otherwise the disabled one. The factory methods pair a standard
 * Specific or Generic reader with a fast wrapper built over the same schemas.
 */
package com.quavenor.avrox.util

import com.netflix.config.scala.DynamicProperties
import org.apache.avro.Schema
import org.apache.avro.generic.GenericDatumReader
import org.apache.avro.io.Decoder
import org.apache.avro.io.DatumReader
import org.apache.avro.specific.SpecificData
import org.apache.avro.specific.SpecificDatumReader

class ChoosingDatumReader[T](disabled: => DatumReader[T], enabled: => DatumReader[T]) extends DatumReader[T] {
  /**
   * The by-name arguments would be evaluated again on each use, so these lazy vals build each
   * reader at most once, and only when it is first chosen.
   */
  private lazy val disabledCache: DatumReader[T] = disabled
  private lazy val enabledCache: DatumReader[T] = enabled

  private[this] var forceEnableOverride = false
  /**
   * Nothing clears this flag, so a forced instance ignores the global switch from then on; it
   * returns this so it can be chained after a factory call.
   */
  private[util] def forceEnable(): ChoosingDatumReader[T] = {
    forceEnableOverride = true
    this
  }

  // Uses the enabled reader when forced or when the global switch is on.
  private[this] def reader: DatumReader[T] =
    if (forceEnableOverride || ChoosingDatumReader.GlobalEnable.get) enabledCache else disabledCache

  /**
   * Only the reader chosen at this moment receives the schema.
   */
  override def setSchema(schema: Schema): Unit = reader.setSchema(schema)
  override def read(reuse: T, in: Decoder): T = reader.read(reuse, in)
}

object ChoosingDatumReader extends DynamicProperties {
  val GlobalEnable = ChoosingDatumWriter.GlobalEnable

  def fastSpecificMigration[T](schema: Schema): DatumReader[T] =
    new ChoosingDatumReader(new SpecificDatumReader[T](schema), new FastSpecificDatumReaderWrapper(schema))

  def fastSpecificMigration[T](c: Class[T]): DatumReader[T] =
    new ChoosingDatumReader(new SpecificDatumReader[T](c),
      new FastSpecificDatumReaderWrapper(SpecificData.get().getSchema(c)))

  def fastSpecificMigration[T](writerSchema: Schema, readerSchema: Schema): DatumReader[T] =
    new ChoosingDatumReader(new SpecificDatumReader[T](writerSchema, readerSchema),
      new FastSpecificDatumReaderWrapper(writerSchema, readerSchema))

  def fastGenericMigration[T](schema: Schema): DatumReader[T] =
    new ChoosingDatumReader(new GenericDatumReader[T](schema), new FastGenericDatumReaderWrapper[T](schema))
}
