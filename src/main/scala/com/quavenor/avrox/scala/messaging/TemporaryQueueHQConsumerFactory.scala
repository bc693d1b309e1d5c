/*
 * Factory variant that can place the consumer on a temporary queue created on a given address.
 * When isQueueTemporary is set, it rejects a queue that already exists with a consumer, creates
 * the temporary queue with the coordinates' filter, and attaches an unfiltered consumer. The
 * result is then marked temporary, so the tracker drains and deletes it. Otherwise it opens a
 * filtered consumer on the existing queue.
 */
package com.quavenor.avrox.scala.messaging

import org.hornetq.api.core.SimpleString
import com.quavenor.avrox.scala.util.HornetQCoordinates

class TemporaryQueueHQConsumerFactory(address: String, preAcknowledge: Boolean,
                                      shouldHornetQCoreReconnect: Boolean,
                                      isQueueTemporary: Boolean,
                                      coordinates: HornetQCoordinates)
  extends DefaultHornetQConsumerFactory(coordinates, preAcknowledge, shouldHornetQCoreReconnect) {

  override def connect: HornetQConsumerInfo = {
    var temporary = false

    ensureFactory
    val session = createClientSession(clientSessionFactory)

    val queue = coordinates.queueName
    val consumer = if (isQueueTemporary) {
      val queueInfo = session.queueQuery(new SimpleString(queue))
      // Only an existing queue that already has a consumer is rejected: a consumer count of 1
      // throws, while 0 proceeds.
      if (queueInfo.isExists && (queueInfo.getConsumerCount != 0)) {
        session.close()
        throw new IllegalStateException(String.format(
          "Property based queue %s already exists, multiple consumers are not allowed.", queue))
      }
      temporary = true

      LOG.debug("creating temporary queue with address [%s], queue [%s], filter [%s]"
        .format(address, queue, coordinates.filter))

      session.createTemporaryQueue(address, queue, coordinates.filter)
      // The filter was already set on the queue, so the consumer is created without one.
      createClientConsumer(session, queue)
    } else {
      createClientConsumer(session, queue, coordinates.filter)
    }
    new HornetQConsumerInfo(consumer, session, temporary)
  }

}
