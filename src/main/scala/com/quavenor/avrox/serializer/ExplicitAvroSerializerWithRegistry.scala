/*
 * Looks up schemas in a fixed id-to-schema map supplied by subclasses; keyFor searches it for an
 * equal schema and throws if none matches.
 */
package com.quavenor.avrox.serializer

import org.apache.avro.Schema
import org.apache.avro.specific.SpecificRecordBase

abstract class ExplicitAvroSerializerWithRegistry[T <: SpecificRecordBase : Manifest]()
  extends AvroSerializerWithRegistry[T]() {

  val registry: Map[Int, Schema]

  override def schemaFor(key: Int): Schema = registry(key)

  override def keyFor(schema: Schema): Int = registry.find(_._2 == schema).map(_._1).get
}
