/*
 * Validated queue address: construction throws IllegalArgumentException for an empty host or queue
 * name, or a port outside 1..65535.
 */
package com.quavenor.avrox.scala.util

case class HornetQCoordinates(host: String, port: Int, queueName: String, filter: String) {
  require(host != null && host.length > 0, "Host is empty!")
  require(port > 0 && port <= 65535, "Invalid port: %d".format(port))
  require(queueName != null && queueName.size > 0)
  // Null means no filter; an empty string is rejected.
  require(filter == null || filter.length > 0, "Empty filter is not valid!")

  override def toString = {
    val filterString = if (filter == null) "" else " (filter: %s)".format(filter)
    "%s:%d/%s%s".format(host, port, queueName, filterString)
  }
}
