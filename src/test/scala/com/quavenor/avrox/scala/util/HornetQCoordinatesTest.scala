/*
 * Tests that HornetQCoordinates renders as host:port/queue and adds " (filter: ...)" only when the
 * filter is not null. It also tests that an empty host, queue or filter and a port of 0 or 65536
 * are refused with IllegalArgumentException, while a null filter is accepted, and that RichHornetQ
 * lets a String stand where a SimpleString is expected.
 */
package com.quavenor.avrox.scala.util

import org.hornetq.api.core.SimpleString
import org.junit.Assert._
import org.junit.Test

class HornetQCoordinatesTest {
  @Test def coordinatesTextAndRefusedValues(): Unit = {
    assertEquals("broker:5445/orders", HornetQCoordinates("broker", 5445, "orders", null).toString)
    assertEquals("h:5445/q", HornetQCoordinates("h", 5445, "q", null).toString)
    assertEquals("broker:5445/orders (filter: color = 'red')",
      HornetQCoordinates("broker", 5445, "orders", "color = 'red'").toString)
    for ((host, port, queue, filter) <- Seq(("", 5445, "orders", null), ("broker", 0, "orders", null),
      ("broker", 65536, "orders", null), ("broker", 5445, "", null), ("broker", 5445, "orders", ""))) {
      assertThrows(classOf[IllegalArgumentException], () => HornetQCoordinates(host, port, queue, filter))
    }
  }

  @Test def stringsBecomeSimpleStrings(): Unit = {
    import RichHornetQ._
    // This assignment compiles only through the implicit conversion imported from RichHornetQ._.
    val name: SimpleString = "orders"
    assertEquals(new SimpleString("orders"), name)
  }
}
