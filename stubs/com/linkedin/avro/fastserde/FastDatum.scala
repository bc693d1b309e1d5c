// Stand-in for the fast datum readers and writers, which no registry serves: each hands on to
// Avro's own reader or writer of the same kind, so the fast path really reads and writes.
package com.linkedin.avro.fastserde

import org.apache.avro.Schema
import org.apache.avro.generic.{GenericDatumReader, GenericDatumWriter}
import org.apache.avro.specific.{SpecificDatumReader, SpecificDatumWriter}

class FastSpecificDatumReader[T](writer: Schema, reader: Schema) extends SpecificDatumReader[T](writer, reader)

class FastGenericDatumReader[T](writer: Schema, reader: Schema) extends GenericDatumReader[T](writer, reader)

class FastSpecificDatumWriter[T](schema: Schema) extends SpecificDatumWriter[T](schema)

class FastGenericDatumWriter[T](schema: Schema) extends GenericDatumWriter[T](schema)
