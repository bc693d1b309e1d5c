/*
 * Maps an Avro schema to an MD5 fixed value. Default builds a new MD5 from the schema's digest
 * bytes on each call, while Cached keeps one result per schema.
 */
package com.quavenor.avrox.messaging

import java.util.concurrent.ConcurrentHashMap
import java.util.function.{Function => JFunction}

import com.quavenor.avrox.util.SchemaUtil
import org.apache.avro.Schema
import org.apache.avro.ipc.MD5

object MD5Computer {
  type MD5Computer = Schema => MD5

  class Default extends MD5Computer {
    override def apply(schema: Schema): MD5 = {
      val md5 = new MD5
      md5.bytes(SchemaUtil.getSchemaMD5(schema))
      md5
    }
  }

  class Cached(defaultComputer: MD5Computer = new Default) extends MD5Computer {
    private val cache = new ConcurrentHashMap[Schema, MD5]

    private val defaultLoader = new JFunction[Schema, MD5] {
      override def apply(schema: Schema): MD5 = defaultComputer(schema)
    }

    /**
     * computeIfAbsent runs the loader once per equal schema key, so later callers get the same MD5
     * instance.
     */
    override def apply(schema: Schema): MD5 = cache.computeIfAbsent(schema, defaultLoader)
  }
}
