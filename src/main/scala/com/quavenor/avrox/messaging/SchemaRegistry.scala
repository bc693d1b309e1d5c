package com.quavenor.avrox.messaging

import org.apache.avro.Schema
import org.apache.avro.ipc.MD5

/**
  * A schema registry where schemas can be stored for lookup by fingerprint (MD5 hash)
  * or registered (and thus stored).
  *
  * @see [[InMemoryTestSchemaRegistry]]
  */
trait SchemaRegistry {

  /**
    * Get the schema by it's fingerprint
    */
  def get(md5: MD5): Schema

  /**
    * Register a new schema with this schema registry.
    *
    * @return the fingerprint of the schema
    */
  def register(schema: Schema): MD5
}
