package com.quavenor.avrox.messaging

import java.util.concurrent.locks.{ReadWriteLock, ReentrantReadWriteLock}

import MD5Computer.MD5Computer
import org.apache.avro.Schema
import org.apache.avro.ipc.MD5

import scala.collection.mutable

/**
  * A schema registry that delegates to an underlying `SchemaRegistryStore` and
  * keeps an in memory cache of looked up/registered schemas.
  */
class PersistentSchemaRegistry(store: SchemaRegistryStore,
                               md5Computer: MD5Computer = new MD5Computer.Cached())
    extends SchemaRegistry {

  protected[messaging] val schemaByMD5: mutable.Map[MD5, Schema] = mutable.Map()

  /**
   * ReentrantReadWriteLock cannot upgrade a read lock, so writers release the read lock first.
   * They then downgrade by taking the read lock before releasing the write lock, leaving exactly
   * one read hold for the outer finally.
   */
  private val rwl: ReadWriteLock = new ReentrantReadWriteLock()
  private val readLock = rwl.readLock
  private val writeLock = rwl.writeLock

  /**
    * Get the schema by it's fingerprint
    */
  override def get(md5: MD5): Schema = {
    readLock.lock()
    try {
      schemaByMD5.get(md5) match {
        case schema: Some[Schema] => schema.get
        case None =>
          store.load(md5) match {
            case schema: Some[Schema] =>
              // the cache is only modified under the write lock
              readLock.unlock()
              writeLock.lock()
              try {
                schemaByMD5.update(md5, schema.get)
              } finally {
                readLock.lock()
                writeLock.unlock()
              }
              schema.get
            // Unknown to both cache and store: returns null and caches nothing.
            case None => null
          }
      }
    } finally {
      readLock.unlock()
    }
  }

  /**
    * Register a new schema with this schema registry.
    *
    * @return the fingerprint of the schema
    */
  override def register(schema: Schema): MD5 = {
    readLock.lock()
    try {
      val md5 = md5Computer(schema)
      if (schemaByMD5.contains(md5) == false) {
        readLock.unlock()
        writeLock.lock()
        try {
          // Persisted before caching, so if store throws the cache stays unchanged and the
          // exception propagates.
          store.store(md5, schema)
          schemaByMD5.update(md5, schema)
        } finally {
          // downgrade to the read lock before releasing the write lock
          readLock.lock()
          writeLock.unlock()
        }
      }
      md5
    } finally {
      readLock.unlock()
    }
  }
}
