package com.quavenor.avrox.messaging

import org.apache.avro.Schema
import org.apache.avro.ipc.MD5

/**
  * A persistent store for [[Schema]]s keyed on an [[MD5]] fingerprint.
  */
trait SchemaRegistryStore {

  /**
    * Store an [[Schema]] keyed on its [[MD5]] fingerprint.
    * @param md5     The md5 fingerprint of the schema
    * @param schema  The schema
    */
  def store(md5: MD5, schema: Schema)

  /**
    * Retrieve a schema for a given [[MD5]] fingerprint
    * @param md5 The md5 fingerprint of the schema
    * @return  The schema, if one is stored
    */
  def load(md5: MD5): Option[Schema]

}
