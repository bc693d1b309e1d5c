package org.obrenix.avrox.messaging

/**
 * Both hooks get the mutable context, so changes they make stay visible to the caller.
 */
trait MessagingPlugin {
  def messageSending(context: MessagingContext)
  def messageReceiving(context: MessagingContext)
}
