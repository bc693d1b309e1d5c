package com.quavenor.avrox.util

import com.linkedin.avro.fastserde.{FastGenericDatumReader, FastSpecificDatumReader}
import org.apache.avro.Schema
import org.apache.avro.io.{DatumReader, Decoder}

/**
  * An implementation of [[DatumReader]] that wraps FastDeser's Reader, which effectively allows us to defer the
  * [[setSchema]] call.
  *
  * The actual [[DatumReader]] is created lazily: either on the first [[read]] call, or whenever [[setSchema]] is
  * called with a different writer schema.
  *
  * @param w The Writer schema
  * @param r The Reader schema
  * @tparam T Type of the datum
  * @tparam DR Type of the underlying Reader
  */
abstract class FastReaderWrapper[T, DR <: DatumReader[T]](w: Schema, r: Schema)
  extends DatumReader[T] {

  require(r != null, "Reader schema cannot be null")

  /**
   * Stays null until the first read or until a different writer schema is set.
   */
  private[util] var underlying: DR = _
  private var _writer: Schema = w

  protected def createNewInstance(writer: Schema, reader: Schema): DR

  private[util] final def setUnderlying(): Unit = underlying = createNewInstance(_writer, r)

  final override def setSchema(schema: Schema): Unit = {
    // Scala's != compares with equals, so an equal schema skips rebuilding the fast reader.
    if (_writer != schema) {
      _writer = schema
      // Refresh the underlying after the writer schema change
      setUnderlying()
    }
  }

  // Called by client
  final override def read(reuse: T, in: Decoder): T = {
    // The first read builds the reader from the constructor's writer schema, unless setSchema
    // already replaced it.
    if (underlying == null) {
      setUnderlying()
    }
    underlying.read(reuse, in)
  }
}

class FastSpecificDatumReaderWrapper[T](writer: Schema, reader: Schema)
  extends FastReaderWrapper[T, FastSpecificDatumReader[T]](writer, reader) {

  /**
   * Reads with identical writer and reader schemas.
   */
  def this(schema: Schema) {
    this(schema, schema)
  }

  override protected def createNewInstance(writer: Schema, reader: Schema): FastSpecificDatumReader[T] = {
    new FastSpecificDatumReader[T](writer, reader)
  }
}

class FastGenericDatumReaderWrapper[T](writer: Schema, reader: Schema)
  extends FastReaderWrapper[T, FastGenericDatumReader[T]](writer, reader) {

  def this(schema: Schema) {
    this(schema, schema)
  }

  override protected def createNewInstance(writer: Schema, reader: Schema): FastGenericDatumReader[T] = {
    new FastGenericDatumReader[T](writer, reader)
  }
}
