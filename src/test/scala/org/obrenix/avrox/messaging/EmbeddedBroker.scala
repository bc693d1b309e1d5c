package org.obrenix.avrox.messaging

import java.net.{InetAddress, ServerSocket}

import scala.jdk.CollectionConverters._

import org.hornetq.api.core.TransportConfiguration
import org.hornetq.core.config.CoreQueueConfiguration
import org.hornetq.core.config.impl.ConfigurationImpl
import org.hornetq.core.remoting.impl.invm.InVMAcceptorFactory
import org.hornetq.core.remoting.impl.netty.{NettyAcceptorFactory, TransportConstants}
import org.hornetq.core.server.embedded.EmbeddedHornetQ

/**
 * The host's part: a HornetQ broker in this JVM, with persistence and security off, a Netty
 * acceptor on 127.0.0.1 and a free port, and an in-VM acceptor.
 */
object EmbeddedBroker {
  val Host = "127.0.0.1"

  def freePort(): Int = {
    val socket = new ServerSocket(0, 0, InetAddress.getByName(Host))
    try socket.getLocalPort finally socket.close()
  }

  /** Each (address, queue) pair becomes a non-durable queue bound to that address. */
  def start(port: Int, queues: (String, String)*): EmbeddedHornetQ = {
    val config = new ConfigurationImpl
    config.setPersistenceEnabled(false)
    config.setSecurityEnabled(false)
    config.setJMXManagementEnabled(false)
    config.setJournalDirectory("target/hornetq/journal")
    config.setBindingsDirectory("target/hornetq/bindings")
    config.setPagingDirectory("target/hornetq/paging")
    config.setLargeMessagesDirectory("target/hornetq/large")
    val netty = Map[String, AnyRef](TransportConstants.HOST_PROP_NAME -> Host,
      TransportConstants.PORT_PROP_NAME -> Int.box(port))
    config.getAcceptorConfigurations.add(new TransportConfiguration(classOf[NettyAcceptorFactory].getName, netty.asJava))
    config.getAcceptorConfigurations.add(new TransportConfiguration(classOf[InVMAcceptorFactory].getName))
    for ((address, queue) <- queues) {
      config.getQueueConfigurations.add(new CoreQueueConfiguration(address, queue, null, false))
    }
    val broker = new EmbeddedHornetQ
    broker.setConfiguration(config)
    broker.start()
    broker
  }
}
