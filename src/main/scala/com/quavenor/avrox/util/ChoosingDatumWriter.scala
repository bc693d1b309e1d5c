package com.quavenor.avrox.util

import com.linkedin.avro.fastserde.{FastGenericDatumWriter, FastSpecificDatumWriter}
import com.netflix.config.scala.DynamicProperties
import org.apache.avro.Schema
import org.apache.avro.generic.GenericDatumWriter
import org.apache.avro.io.{DatumWriter, Encoder}
import org.apache.avro.specific.{SpecificDatumWriter, SpecificData}

class ChoosingDatumWriter[T](disabled: => DatumWriter[T], enabled: => DatumWriter[T]) extends DatumWriter[T] {
  // When should we pick which?
  // The global config switch wins, except when it's false:
  //   If it's true, always pick enabled (fast)
  //   Otherwise fall back to the forced override, which defaults to false
  //     We assume that the disabled one is the default, regular one and that it'd be the safe choice

  private lazy val disabledCache = disabled
  /**
   * Lazy caches over by-name arguments: each writer is built at most once, and only when it is
   * first selected. A writer that is never selected is never constructed.
   */
  private lazy val enabledCache = enabled
  private[this] var forceEnableOverride: Boolean = false

  /**
    * Since for constructor arguments we pass in by-name parameter, it's not possible to override a lazy val with a def
    * Hence we introduce a second var, forceEnableOverride, to override the writer selection logic
    * @return This instance itself, for chaining
    */
  private[util] def forceEnable(): ChoosingDatumWriter[T] = {
    forceEnableOverride = true
    this
  }

  private[this] def writer: DatumWriter[T] = {
    // The config property is read on every call, so flipping it at runtime switches writers for
    // later calls. The override is checked first and is never cleared, so a forced instance stays
    // on the fast writer.
    if (forceEnableOverride || ChoosingDatumWriter.GlobalEnable.get()) {
    enabledCache
  } else {
    disabledCache
  }}

  override def setSchema(schema: Schema): Unit = {
    writer.setSchema(schema)
  }

  override def write(datum: T, out: Encoder): Unit = {
    writer.write(datum, out)
  }
}

object ChoosingDatumWriter extends DynamicProperties {
  /**
   * Defaults to false, so the regular Avro writer is used unless this is configured.
   */
  val GlobalEnable = dynamicBooleanProperty("avro.use.fastdeser", false)

  /**
    * This transparently handles using FastSpecificDatumWriter instead of SpecificDatumWriter with dynamic config.
    * The Fast method benefits from an already-existing schema, hence you should provide this if possible.
    * @param c The class
    * @tparam T Class type
    * @return A dynamically configurable datum writer
    */
  def fastSpecificMigration[T](c: Class[T]): DatumWriter[T] = {
    // The schema lookup from the class happens only when the fast writer is first built.
    new ChoosingDatumWriter(
      new SpecificDatumWriter[T](c),
      new FastSpecificDatumWriter[T](SpecificData.get().getSchema(c)))
  }

  /**
    * This transparently handles using FastSpecificDatumWriter instead of SpecificDatumWriter with dynamic config.
    * The Fast method benefits from an already-existing schema, hence you should provide this if possible.
    * @param schema The schema
    * @tparam T Class type
    * @return A dynamically configurable datum writer
    */
  def fastSpecificMigration[T](schema: Schema): DatumWriter[T] = {
    new ChoosingDatumWriter(
      new SpecificDatumWriter[T](schema),
      new FastSpecificDatumWriter[T](schema))
  }

  def fastGenericMigration[T](schema: Schema): DatumWriter[T] = {
    new ChoosingDatumWriter(
      new GenericDatumWriter[T](schema),
      new FastGenericDatumWriter[T](schema))
  }
}
