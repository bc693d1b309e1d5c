/*
 * Builds HornetQ client consumers for one queue over a session factory that is created on first
 * use and then reused. connect makes sure the factory exists, opens a session and a consumer on
 * it, and wraps both in a non-temporary HornetQConsumerInfo. If consumer creation fails, it closes
 * the session first. The server locator and session factory are created under factoryLock and
 * released together by close, so the next connect builds new ones. Subclasses can override the
 * session, consumer and transport hooks.
 */
package com.quavenor.avrox.scala.messaging

import collection.JavaConversions._

import org.hornetq.api.core.TransportConfiguration
import org.hornetq.api.core.client.{HornetQClient, ClientSessionFactory, ClientConsumer, ClientSession, ServerLocator}
import org.hornetq.core.remoting.impl.netty.{NettyConnectorFactory, TransportConstants}
import org.slf4j.{LoggerFactory, Logger}
import com.quavenor.avrox.scala.util.HornetQCoordinates

class DefaultHornetQConsumerFactory(coordinates: HornetQCoordinates, preAcknowledge: Boolean,
                                    shouldHornetQCoreReconnect: Boolean,
                                    ackBatchSize: Int = 1024 * 1024) extends HornetQConsumerFactory {

  final protected val LOG: Logger = LoggerFactory.getLogger(classOf[DefaultHornetQConsumerFactory])

  /**
   * Null until the first connect and again after close; subclasses read it only after calling
   * ensureFactory.
   */
  protected var clientSessionFactory: ClientSessionFactory = null
  private var serverLocator: ServerLocator = null

  /**
   * Guards creation and teardown of the locator and the session factory, so concurrent connect and
   * close calls see both in a consistent state.
   */
  protected val factoryLock:Object = new Object

  def connect: HornetQConsumerInfo = {
    ensureFactory

    val session = createClientSession(clientSessionFactory)

    val consumer = try createClientConsumer(session, coordinates.queueName) catch {
      // The session is closed here because the caller never receives it when consumer creation
      // fails.
      case e: Exception => session.close(); throw e
    }

    new HornetQConsumerInfo(consumer, session, temporary = false)
  }
 
  protected def ensureFactory = {
    factoryLock.synchronized {
      if (clientSessionFactory == null) {
        createClientSessionFactory
      }
    }
  }

  def close = {
    factoryLock.synchronized {
      if (clientSessionFactory != null) {
        clientSessionFactory.close()
        clientSessionFactory = null
      }
      if (serverLocator != null) {
        serverLocator.close()
        serverLocator = null
      }
    }
  }

  protected def createClientSession(factory: ClientSessionFactory): ClientSession = {
    factory.createSession(false, preAcknowledge)
  }

  /**
   * With the default null filter the consumer receives every message on the queue.
   */
  protected def createClientConsumer(session: ClientSession, queue: String, filter: String = null): ClientConsumer = {
    session.createConsumer(queue, filter)
  }

  /**
   * Port and flags are boxed to AnyRef because TransportConfiguration takes a map of objects; the
   * JavaConversions import turns this Scala Map into a Java one.
   */
  protected def transportConfiguration: Map[String, AnyRef] = {
    Map(
      TransportConstants.HOST_PROP_NAME -> coordinates.host,
      TransportConstants.PORT_PROP_NAME -> coordinates.port.asInstanceOf[AnyRef],
      TransportConstants.NIO_REMOTING_THREADS_PROPNAME -> 1.asInstanceOf[AnyRef],
      TransportConstants.USE_NIO_PROP_NAME -> true.asInstanceOf[AnyRef],
      TransportConstants.TCP_NODELAY_PROPNAME -> true.asInstanceOf[AnyRef]
    )
  }

  private def createClientSessionFactory {
    // Read through this: below, a local val named transportConfiguration hides the method.
    val tspConfig = this.transportConfiguration

    LOG.debug("HornetQ transport configuration: {}", tspConfig)

    val transportConfiguration: TransportConfiguration = new TransportConfiguration(classOf[NettyConnectorFactory].getName, tspConfig)

    // A locator left by an earlier attempt whose session factory failed is closed first.
    if (serverLocator != null) serverLocator.close()
    serverLocator = HornetQClient.createServerLocatorWithoutHA(transportConfiguration)

    serverLocator.setUseGlobalPools(true)
    if (shouldHornetQCoreReconnect) {
      LOG.info("configuring {}: allowing hornetQ core to reconnect to hornetQ server", coordinates.queueName)
      // -1 lets the client retry without limit, while 0 disables reconnection entirely.
      serverLocator.setReconnectAttempts(-1)
    } else {
      LOG.info("configuring {}: preventing hornetQ core from reconnecting to hornetQ server", coordinates.queueName)
      serverLocator.setReconnectAttempts(0)
    }

    serverLocator.setAckBatchSize(ackBatchSize)

    // no client-side buffering of messages
    serverLocator.setConsumerWindowSize(0)

    // The retry delay starts at 1000 ms and grows by a factor of 1.2 per attempt, capped at 30000
    // ms: 1000, 1200, 1440 ms and so on.
    serverLocator.setRetryInterval(1000)
    serverLocator.setRetryIntervalMultiplier(1.2d)
    serverLocator.setMaxRetryInterval(30000)

    // Assigned last, so a failure above leaves clientSessionFactory null and the next
    // ensureFactory tries again.
    clientSessionFactory = serverLocator.createSessionFactory()
  }

}
