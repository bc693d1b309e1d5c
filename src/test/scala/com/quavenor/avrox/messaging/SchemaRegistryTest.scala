/*
 * Tests the schema registries and schema digests. The in-memory registry must return what was
 * registered and null for a digest it never saw. The persistent registry must write each schema to
 * its store once, answer later lookups from its own memory, and go to the store only for a lookup
 * it has not seen. The digest test ties MD5Computer, its caching wrapper and SchemaUtil to the MD5
 * of the schema's JSON text.
 */
package com.quavenor.avrox.messaging

import java.security.MessageDigest

import scala.collection.mutable

import com.quavenor.avrox.util.SchemaUtil
import org.apache.avro.Schema
import org.apache.avro.ipc.MD5
import org.junit.Assert._
import org.junit.Test
import org.obrenix.avrox.io.element.Element
import org.obrenix.avrox.proto2

/** Keeps what it is given, and counts the calls. */
class CountingStore extends SchemaRegistryStore {
  val schemas = mutable.Map[MD5, Schema]()
  /**
   * Each store and each load adds one to these counters, so a test can tell when a registry
   * reaches its store rather than its own memory.
   */
  var (stores, loads) = (0, 0)
  def store(md5: MD5, schema: Schema): Unit = { stores += 1; schemas(md5) = schema }
  def load(md5: MD5): Option[Schema] = { loads += 1; schemas.get(md5) }
}

class SchemaRegistryTest {
  /**
   * A digest that no test registers, so lookups with it are expected to return null.
   */
  private val unknown = new MD5(new Array[Byte](16))

  @Test def inMemoryRegistryFindsWhatWasRegistered(): Unit = {
    val registry = new InMemoryTestSchemaRegistry()
    val md5 = registry.register(Element.SCHEMA$)
    assertEquals(Element.SCHEMA$, registry.get(md5))
    assertNull(registry.get(unknown))
  }

  @Test def persistentRegistryStoresOnceAndCaches(): Unit = {
    val store = new CountingStore
    val registry = new PersistentSchemaRegistry(store)
    val md5 = registry.register(Element.SCHEMA$)
    assertEquals(md5, registry.register(Element.SCHEMA$))
    assertEquals(Element.SCHEMA$, registry.get(md5))
    // Two registrations and a get cost one store and no load, because the second register and the
    // get are answered by the registry itself.
    assertEquals((1, 0), (store.stores, store.loads))

    val other = new PersistentSchemaRegistry(store)
    assertEquals(Element.SCHEMA$, other.get(md5))
    assertEquals(Element.SCHEMA$, other.get(md5))
    // A second registry over the same store starts empty, so its first get loads once and its
    // second is served from its own cache.
    assertEquals(1, store.loads)
    assertNull(other.get(unknown))
    // A miss still asks the store, which raises loads to 2, and the result is null.
    assertEquals(2, store.loads)
  }

  @Test def md5OfTheSchemaText(): Unit = {
    var computed = 0
    val cached = new MD5Computer.Cached(schema => { computed += 1; new MD5Computer.Default()(schema) })
    val md5 = cached(proto2.TestRecord.SCHEMA$)
    assertSame(md5, cached(proto2.TestRecord.SCHEMA$))
    // Cached calls the wrapped function once for this schema and then returns the same MD5
    // instance.
    assertEquals(1, computed)

    val digest = MessageDigest.getInstance("MD5").digest(proto2.TestRecord.SCHEMA$.toString.getBytes("UTF-8"))
    assertArrayEquals(digest, md5.bytes)
    assertArrayEquals(digest, SchemaUtil.getSchemaMD5(proto2.TestRecord.SCHEMA$))
    // SchemaUtil.toString gives the Base64 form of the digest, not hex.
    assertEquals(java.util.Base64.getEncoder.encodeToString(digest), SchemaUtil.toString(md5))
  }
}
