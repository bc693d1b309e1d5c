/*
 * Bundles two opposite functions that convert between a generated Avro record type and a Scala
 * type.
 */
package com.quavenor.avrox.util

import org.apache.avro.specific.SpecificRecord

case class AvroScalaPair[AvroType <: SpecificRecord, ScalaType](
  fromAvro: AvroType => ScalaType,
  toAvro: ScalaType => AvroType)
  extends AvroScalaConverter[AvroType, ScalaType]

/**
 * Unlike the case class, this trait does not require AvroType to be a SpecificRecord.
 */
trait AvroScalaConverter[AvroType, ScalaType] {
  def fromAvro: AvroType => ScalaType
  def toAvro: ScalaType => AvroType
}
