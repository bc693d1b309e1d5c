package com.quavenor.avrox.messaging

import java.util.Collections.synchronizedMap
import java.util.{HashMap => JavaHashMap, Map => JavaMap}

import MD5Computer.MD5Computer
import org.apache.avro.Schema
import org.apache.avro.ipc.MD5

/**
  * A schema registry that can be used in-memory for testing purposes. *Not* intended
  * for production use.
  */
class InMemoryTestSchemaRegistry(md5Computer: MD5Computer = new MD5Computer.Default)
    extends SchemaRegistry {

  /**
   * Synchronized so concurrent register and get calls share one map safely; registering the same
   * schema again just overwrites its own entry.
   */
  final private val schemaByMD5: JavaMap[MD5, Schema] = synchronizedMap(new JavaHashMap[MD5, Schema]())

  /**
    * Get the schema by it's fingerprint
    */
  def get(md5: MD5): Schema = {
    // Returns null when nothing is registered under this fingerprint.
    schemaByMD5.get(md5)
  }

  /**
    * Register a new schema with this schema registry.
    *
    * @return the fingerprint of the schema
    */
  def register(schema: Schema): MD5 = {
    val md5 = md5Computer(schema)
    schemaByMD5.put(md5, schema)
    md5
  }

  /**
   * Hands the package the live map itself, not a copy.
   */
  private[messaging] def getSchemaByMD5: JavaMap[MD5, Schema] = schemaByMD5
}
