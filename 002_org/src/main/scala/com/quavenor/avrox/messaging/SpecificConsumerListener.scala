package com.quavenor.avrox.messaging

import org.apache.avro.Protocol._
import org.obrenix.avrox.messaging.MessagingContext

trait SpecificConsumerListener {
  /**
   * Message here is Avro's Protocol.Message, from the Protocol wildcard import.
   */
  def onFinished(messagingContext: MessagingContext, message: Message, args: scala.Array[AnyRef], requestLatency: Long): Unit
}
