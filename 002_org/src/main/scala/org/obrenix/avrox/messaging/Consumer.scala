package org.obrenix.avrox.messaging

import java.io.IOException
import java.nio.ByteBuffer

import org.apache.avro.io.Decoder
import org.apache.avro.Protocol
import org.apache.avro.Schema

trait Consumer {
  def addMessagingPlugin(plugin: MessagingPlugin): Unit

  @throws(classOf[IOException])
  def consume(message: java.util.List[ByteBuffer]): Unit

  @throws(classOf[IOException])
  def readRequest(actual: Schema, expected: Schema, decoder: Decoder): AnyRef

  /**
   * Declared to throw any Exception, unlike the other members, which declare only IOException.
   */
  @throws(classOf[Exception])
  def consume(context: MessagingContext, message: Protocol#Message, request: AnyRef): Unit
}
