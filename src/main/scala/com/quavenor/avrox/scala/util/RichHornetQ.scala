/*
 * Importing this lets plain Strings be passed where HornetQ expects a SimpleString.
 */
package com.quavenor.avrox.scala.util

import org.hornetq.api.core.SimpleString

object RichHornetQ {
  implicit def wrapSimpleString(input: String): SimpleString = new SimpleString(input)
}
