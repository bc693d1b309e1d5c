/*
 * Runs one end-to-end exchange. It starts an embedded broker with an example queue on a free port,
 * sends two text messages with JavaInflate compression, and prints each one as the consumer
 * receives it. The latch counts the two deliveries, and shutdown then stops the transmitter, the
 * receiver and the broker in that order.
 */
package org.obrenix.avrox.messaging

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import java.util
import java.util.concurrent.CountDownLatch

import org.apache.avro.{Protocol, Schema}
import org.apache.avro.io.Decoder

/** The README's example: `mvn -B -q test-compile exec:java`. */
object HornetQExample {
  def main(args: Array[String]): Unit = {
    val port = EmbeddedBroker.freePort()
    val broker = EmbeddedBroker.start(port, "example" -> "example") // the host's part

    // The receiver and the transmitter share this helper, so both sides agree on compression.
    val compression = new HQCompressionHelper(new JavaInflate)
    compression.setCompressionOn(true)

    // The latch waits for exactly the two messages sent below. await has no timeout, so a lost
    // message leaves main blocked.
    val received = new CountDownLatch(2)
    val consumer = new Consumer {
      // Only this callback does any work, and the other Consumer methods are left empty.
      def consume(buffers: util.List[ByteBuffer]): Unit = {
        println("received: " + UTF_8.decode(buffers.get(0)))
        received.countDown()
      }
      def addMessagingPlugin(plugin: MessagingPlugin): Unit = ()
      def readRequest(schema: Schema, decoder: Decoder): AnyRef = null
      def readRequest(actual: Schema, expected: Schema, decoder: Decoder): AnyRef = null
      def consume(context: MessagingContext, message: Protocol#Message, request: AnyRef): Unit = ()
    }
    val receiver = new HornetQReceiver(consumer, "127.0.0.1", port, "example", false, 1, 0, compression, null)
    receiver.start()

    val transmitter = new HornetQTransmitter("127.0.0.1", port, "example", false, -1, compression, false)
    transmitter.start()
    for (text <- Seq("hello, HornetQ", "second message")) {
      transmitter.writeBuffers(new MessagingContext, util.Arrays.asList(ByteBuffer.wrap(text.getBytes(UTF_8))))
    }
    received.await()

    transmitter.stop()
    receiver.stop()
    broker.stop()
  }
}
