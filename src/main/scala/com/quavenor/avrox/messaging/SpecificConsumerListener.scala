package com.quavenor.avrox.messaging

import org.apache.avro.Protocol
import org.obrenix.avrox.messaging.MessagingContext

trait SpecificConsumerListener {
  /**
   * Message here is Avro's Protocol.Message, an inner class that Scala names Protocol#Message.
   */
  def onFinished(messagingContext: MessagingContext, message: Protocol#Message, args: scala.Array[AnyRef], requestLatency: Long): Unit
}
