package com.quavenor.avrox.util

import com.quavenor.avrox.serializer.DataFileAvroSerializer
import org.apache.avro.specific.{SpecificExceptionBase, SpecificRecord}

import scala.reflect.ClassTag

class AvroTester[A <: SpecificRecord, S](pair: AvroScalaConverter[A, S])(implicit tag: ClassTag[A]) {

  def this(fromAvro: A => S, toAvro: S => A)(implicit tag: ClassTag[A]) {
    this(new AvroScalaPair[A, S](fromAvro, toAvro))
  }

  /**
   * Generated Avro classes keep their schema in a static SCHEMA$ field, read here with a null
   * receiver; a class without it fails construction.
   */
  private val serializer = new DataFileAvroSerializer[A](
    tag.runtimeClass.getField("SCHEMA$").get(null).asInstanceOf[org.apache.avro.Schema])

  def roundTrip(scalaObject: S): S = {
    // Converts to Avro, writes bytes, reads them back and converts again, so any loss in either
    // function or the schema shows in the result.
    pair.fromAvro(serializer.fromByteArray(serializer.toByteArray(pair.toAvro(scalaObject))))
  }
}

class AvroExceptionTester[A <: SpecificExceptionBase, S <: Exception](
  fromAvroExceptions: (=> Nothing) => Nothing,
  toAvroExceptions: (=> Nothing) => Nothing)(implicit avroTag: ClassTag[A], scalaTag: ClassTag[S]) {

  // The Avro exception is written to bytes and read back before being converted again.
  private val serializer = new DataFileAvroSerializer[A](
    avroTag.runtimeClass.getField("SCHEMA$").get(null).asInstanceOf[org.apache.avro.Schema])

  def roundTrip(scalaException: S): S = {
    // The converters translate exceptions thrown by their by-name argument,
    // so the converted exception is caught from what they rethrow.
    val avroException = try {
      toAvroExceptions(throw scalaException)
    } catch {
      // The implicit ClassTag makes this type pattern a runtime check; anything else thrown
      // escapes roundTrip.
      case e: A => e
    }
    val converted = serializer.fromByteArray(serializer.toByteArray(avroException))
    try {
      fromAvroExceptions(throw converted)
    } catch {
      case e: S => e
    }
  }
}
