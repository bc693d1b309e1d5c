/*
 * Tracks the consumers opened against one queue and tears them all down on request. Registered
 * entries sit in a list guarded by lock, and allConsumers returns a snapshot of that list as a
 * Java list. closeAll closes each entry and then empties the list. For a temporary entry whose
 * session is still open, it first drains and acknowledges leftover messages and afterwards deletes
 * the queue. HornetQ errors while closing one entry are logged rather than thrown, so the
 * remaining entries are still processed.
 */
package com.quavenor.avrox.scala.messaging

import collection.JavaConversions._

import org.hornetq.api.core.HornetQException
import org.hornetq.api.core.client.{ClientConsumer, ClientSession}
import com.quavenor.avrox.scala.util.RichHornetQ._
import org.slf4j.LoggerFactory
import com.quavenor.avrox.scala.util.HornetQCoordinates

/**
 * temporary marks a queue created for this consumer; closeAll drains and deletes such a queue.
 */
case class HornetQConsumerInfo(consumer: ClientConsumer, session: ClientSession, temporary: Boolean)

class DefaultHornetQConsumerTracker(coordinates: HornetQCoordinates) extends HornetQConsumerTracker {

  private var consumers : List[HornetQConsumerInfo] = List[HornetQConsumerInfo]()
  private val lock = new Object

  final protected val LOG = LoggerFactory.getLogger(classOf[DefaultHornetQConsumerTracker])

  def registerConsumer(info: HornetQConsumerInfo) : Unit = {
    lock.synchronized {
      // Prepending puts the newest registration first.
      consumers = info :: consumers
    }
  }

  def allConsumers : java.util.List[HornetQConsumerInfo] = {
    lock.synchronized {
      // Copied under the lock, so later registrations don't change the returned list;
      // JavaConversions converts it to java.util.List.
      List() ++ consumers
    }
  }

  def closeAll: Unit = {
    lock.synchronized {
      if (!consumers.isEmpty) {
        LOG.info("Disconnecting from '{}'", coordinates.toString)

        consumers.foreach { consumer =>
          closeSessionAndConsumer(consumer)
        }
      }

      consumers = List()
    }
  }

  private def depleteMessages(consumer: HornetQConsumerInfo) {
    try {
      val queueInfo = consumer.session.queueQuery(coordinates.queueName)
      if (queueInfo.getMessageCount > 0) {
        // Stop consumption
        consumer.consumer.close()

        LOG.warn("There are {} messages in queue {}. Discarding them.", queueInfo.getMessageCount, coordinates.queueName)
        val closingConsumer = consumer.session.createConsumer(coordinates.queueName)

        // Deplete messages
        var message = closingConsumer.receive(100)
        while (message != null) {
          LOG.warn("Dropping message {}", message.getMessageID)
          message.acknowledge
          message = closingConsumer.receive(100)
        }

        closingConsumer.close()
        // The commit comes after the draining consumer is closed and applies the acknowledgements
        // made on this session.
        consumer.session.commit()

        // Check messages down to 0
        val remainingInfo = consumer.session.queueQuery(coordinates.queueName)
        if (remainingInfo.getMessageCount > 0) {
          LOG.warn("After depletion {} messages left in queue {}.", remainingInfo.getMessageCount, coordinates.queueName)
        }
      }
    } catch {
      // Any failure is only logged, so closeSessionAndConsumer still closes the consumer and the
      // session.
      case t: Throwable => LOG.error("Error while depleting messages in queue {}", coordinates.queueName, t)
    }
  }

  private def closeSessionAndConsumer(consumer: HornetQConsumerInfo) {
    // Draining needs queue queries and a new consumer, so it runs only while the session is open.
    if (consumer.temporary && !consumer.session.isClosed) {
      depleteMessages(consumer)
    }

    try {
      LOG.debug("Closing HornetQ client consumer to: '{}'", coordinates.toString)
      consumer.consumer.close()
    } catch {
      case e: HornetQException => LOG.error("Error closing HornetQ client consumer to: '" + coordinates.toString +
        "'", e)
    }

    // Only queues marked temporary are deleted; shared queues are left in place.
    if (consumer.temporary && !consumer.session.isClosed) {
      try {
        LOG.debug("Deleting temporary queue '{}'", coordinates.queueName)
        consumer.session.deleteQueue(coordinates.queueName)
      } catch {
        case e: HornetQException => LOG.error("Error deleting temporary queue '" + coordinates.queueName +
          "'", e)
      }
    }

    try {
      LOG.debug("Closing HornetQ client session to: '{}'", coordinates.toString)
      // The session is closed last because every earlier step uses it.
      consumer.session.close()
    } catch {
      case e: HornetQException => LOG.error("Error closing HornetQ client session to: '" + coordinates.toString +
        "'", e)
    }
  }

}

trait HornetQConsumerTracker {

  def registerConsumer(info: HornetQConsumerInfo) : Unit

  def allConsumers : java.util.List[HornetQConsumerInfo]

  def closeAll : Unit

}
