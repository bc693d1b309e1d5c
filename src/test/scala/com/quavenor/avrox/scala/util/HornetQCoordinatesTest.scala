package com.quavenor.avrox.scala.util

import org.hornetq.api.core.SimpleString
import org.junit.Assert._
import org.junit.Test

class HornetQCoordinatesTest {
  @Test def coordinatesTextAndRefusedValues(): Unit = {
    assertEquals("broker:5445/orders", HornetQCoordinates("broker", 5445, "orders", null).toString)
    assertEquals("broker:5445/orders (filter: color = 'red')",
      HornetQCoordinates("broker", 5445, "orders", "color = 'red'").toString)
    for (refused <- Seq(() => HornetQCoordinates("", 5445, "orders", null), () => HornetQCoordinates("broker", 0, "orders", null),
      () => HornetQCoordinates("broker", 65536, "orders", null), () => HornetQCoordinates("broker", 5445, "", null),
      () => HornetQCoordinates("broker", 5445, "orders", ""))) {
      try {
        refused()
        fail("refused coordinates")
      } catch {
        case _: IllegalArgumentException =>
      }
    }
  }

  @Test def stringsBecomeSimpleStrings(): Unit = {
    import RichHornetQ._
    val name: SimpleString = "orders"
    assertEquals(new SimpleString("orders"), name)
  }
}
