/*
 * Hashes a schema's JSON text with MD5, renders Avro IPC MD5 values as Base64 strings, and holds
 * two fixed byte constants.
 */
package com.quavenor.avrox.util

import java.security.MessageDigest

import org.apache.avro.ipc.MD5
import org.apache.avro.{AvroRuntimeException, Schema}
import org.apache.commons.codec.binary.Base64

object SchemaUtil {

  def getSchemaMD5(schema: Schema): Array[Byte] = {
    try {
      // Hashes the UTF-8 bytes of the schema's toString text, so schemas with identical text give
      // identical digests.
      MessageDigest.getInstance("MD5").digest(schema.toString.getBytes("UTF-8"))
    } catch {
      // Any failure is rethrown as an unchecked AvroRuntimeException.
      case e: Exception =>
        throw new AvroRuntimeException(e)
    }
  }

  def toString(md5: MD5): String = new String(Base64.encodeBase64(md5.bytes()))

  final val SUMO_HEADER: Array[Byte] = Array[Byte](115, 117, 109, 111)
  final val TEST_PROTOCOL_MD5: Array[Byte] = Base64.decodeBase64("7s2Aruxtd478PQD1vtV+/w==p".getBytes)
}
