/*
 * Tests the messaging pieces that need no broker. These are LocalReceiver taking lists from a
 * blocking queue, the length-prefixed framing of OutputStreamTransmitter, the piggyback pairs of
 * transmitters and receivers, ThreadLocalMessageMetaPlugin, CloseableByteBufferInputStream and
 * LocalProtocolRegistry. RecordingConsumer and the buffers helper are shared with HornetQTest.
 */
package org.obrenix.avrox.messaging

import java.io.{ByteArrayOutputStream, EOFException, IOException}
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import java.util
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import org.apache.avro.Protocol
import org.apache.avro.ipc.MD5
import org.apache.avro.util.Utf8
import org.apache.commons.codec.DecoderException
import org.junit.Assert._
import org.junit.Test

import HornetQTest.buffers

class LocalMessagingTest {
  /**
   * Decodes a duplicate so the buffer's own position is left alone and the buffer can be read
   * again.
   */
  private def text(buffer: ByteBuffer): String = UTF_8.decode(buffer.duplicate()).toString

  @Test def localReceiverHandsQueuedBuffersToTheConsumer(): Unit = {
    val queue = new LinkedBlockingQueue[util.List[ByteBuffer]]()
    val consumer = new RecordingConsumer
    val receiver = new LocalReceiver(queue, consumer)
    receiver.start()
    queue.put(buffers("one"))
    // The receiver takes from the queue by itself and hands each list to the consumer.
    assertEquals(Seq("one"), consumer.take(1))
    receiver.stop()
    // The pause gives the stopped receiver time to stop taking, after which "left" must stay
    // queued for 300 ms.
    Thread.sleep(100)
    queue.put(buffers("left"))
    assertNull(consumer.received.poll(300, TimeUnit.MILLISECONDS))

    queue.put(buffers("two"))
    new LocalReceiver(queue, consumer, true).start()
    // With true as its third argument, the receiver passes on "left" and leaves "two" queued, as
    // the size check shows.
    assertEquals(Seq("left"), consumer.take(1))
    assertEquals(1, queue.size)

    val failed = assertThrows(classOf[RuntimeException],
      () => new LocalReceiver(queue, new RecordingConsumer("bad")).dispatch(buffers("bad")))
    assertTrue(failed.getCause.isInstanceOf[IOException])
  }

  @Test def outputStreamTransmitterPrefixesLengths(): Unit = {
    var closed = false
    val out = new ByteArrayOutputStream {
      override def close(): Unit = closed = true
    }
    val transmitter = new OutputStreamTransmitter(out)
    transmitter.start()
    val body = "x" * 298
    transmitter.writeBuffers(new MessagingContext, util.Arrays.asList(ByteBuffer.wrap("ab".getBytes(UTF_8)),
      ByteBuffer.wrap(body.getBytes(UTF_8))))
    transmitter.stop()
    val bytes = out.toByteArray
    // Each message is framed by a big-endian length: 0, 0, 1, 0x2C is 256 + 44 = 300, the 2 + 298
    // bytes of both buffers together.
    assertEquals(Seq[Byte](0, 0, 1, 0x2C), bytes.take(4).toSeq)
    // The buffers follow back to back and in order, with no separator between them.
    assertEquals("ab" + body, new String(bytes, 4, 300, UTF_8))
    // After the 304 bytes of the message, stop writes four -1 bytes, which read as a length of -1.
    assertEquals(Seq[Byte](-1, -1, -1, -1), bytes.drop(304).toSeq)
    // stop also closes the stream.
    assertTrue(closed)
  }

  @Test def pairedTransmittersAndReceivers(): Unit = {
    val queued = new util.ArrayList[util.List[ByteBuffer]]()
    val piggybackReceiver = new TransmitterPiggybackReceiver {
      def queueResponseMessage(buffers: util.List[ByteBuffer]): Unit = queued.add(buffers)
      def start(): Unit = ()
      def dispatch(buffers: util.List[ByteBuffer]): Unit = ()
      def stop(): Unit = ()
    }
    val message = buffers("request")
    new ReceiverTransmitter(piggybackReceiver).writeBuffers(new MessagingContext, message)
    // ReceiverTransmitter hands the very same list to queueResponseMessage.
    assertSame(message, queued.get(0))

    // a transmitter that answers each message through the receivers registered with it
    val piggybackTransmitter = new ReceiverPiggybackTransmitter {
      val receivers = new util.ArrayList[Receiver]()
      def addResponseMessageReceiver(receiver: Receiver): Unit = receivers.add(receiver)
      def writeBuffers(context: MessagingContext, buffers: util.List[ByteBuffer]): Unit =
        receivers.forEach(_.dispatch(buffers))
      def start(): Unit = ()
      def stop(): Unit = ()
    }
    val consumer = new RecordingConsumer
    // Constructing TransmitterReceiver registers it with the transmitter, and nothing else
    // connects the two.
    new TransmitterReceiver(consumer, piggybackTransmitter)
    piggybackTransmitter.writeBuffers(new MessagingContext, buffers("response"))
    assertEquals(Seq("response"), consumer.take(1))

    val results = new util.ArrayList[util.List[ByteBuffer]]()
    new ResultAddTransmitter(results).writeBuffers(new MessagingContext, message)
    // ResultAddTransmitter appends each list to the collection it was given.
    assertEquals(util.Arrays.asList(message), results)
  }

  @Test def threadLocalMetaFollowsMessagesUntilDone(): Unit = {
    val plugin = new ThreadLocalMessageMetaPlugin
    plugin.put("sender", "me")
    val sent = new MessagingContext
    plugin.messageSending(sent)
    // messageSending copies the entry that was put into the context's meta as bytes.
    assertEquals("me", text(sent.getMessageMeta.get(new Utf8("sender"))))
    val next = new MessagingContext
    plugin.messageSending(next)
    // The entry stays for later messages, because sending does not clear it.
    assertEquals("me", text(next.getMessageMeta.get(new Utf8("sender"))))
    assertEquals("me", plugin.get("sender"))

    val received = new MessagingContext
    received.getMessageMeta.put(new Utf8("protocol"), ByteBuffer.wrap("p".getBytes(UTF_8)))
    received.getMessageMeta.put(new Utf8("trace"), ByteBuffer.wrap("t1".getBytes(UTF_8)))
    // messageReceiving takes the context's meta into this thread, leaving out protocol.
    plugin.messageReceiving(received)
    assertEquals("t1", plugin.get("trace"))
    // Reading a value does not consume it.
    assertEquals("t1", plugin.get("trace"))
    assertNull(plugin.get("protocol"))

    var elsewhere = "unread"
    val other = new Thread(() => elsewhere = plugin.get("trace"))
    other.start()
    other.join()
    // Another thread sees none of these values.
    assertNull(elsewhere)

    plugin.done()
    // done clears this thread's values.
    assertNull(plugin.get("trace"))
  }

  @Test def closeableStreamReadsAcrossBuffers(): Unit = {
    def stream(parts: String*) = {
      val list = new util.ArrayList[ByteBuffer]()
      parts.foreach(p => list.add(ByteBuffer.wrap(p.getBytes(UTF_8))))
      (new CloseableByteBufferInputStream(list), list)
    }
    // The empty middle buffer checks that reads skip over it.
    val (in, list) = stream("ab", "", "cde")
    assertEquals('a', in.read())
    val bytes = new Array[Byte](4)
    // A bulk read stops at the end of the current buffer, so it returns 1 byte, not 4.
    assertEquals(1, in.read(bytes, 0, 4))
    // When the request lines up with a whole remaining buffer, that buffer itself is returned once
    // the empty one is skipped.
    assertSame(list.get(2), in.readBuffer(3))
    // At the end, read throws EOFException instead of returning -1.
    assertThrows(classOf[EOFException], () => in.read())
    in.close()
    // close empties the list it was given.
    assertTrue(list.isEmpty)

    val (gathering, _) = stream("ab", "cd")
    // A request that spans buffers gathers "abc" into a new buffer and leaves "d" to read.
    assertEquals("abc", text(gathering.readBuffer(3)))
    assertEquals('d', gathering.read())
  }

  @Test def protocolsAreFoundByMd5(): Unit = {
    val protocol = Protocol.parse("""{"protocol":"Echo","namespace":"org.obrenix.avrox","types":[],"messages":{}}""")
    val registry = new LocalProtocolRegistry
    registry.register(protocol)
    // contains and get find the protocol by the digest that md5FromProtocol computes from it.
    val md5 = ProtocolRegistry.md5FromProtocol(protocol)
    assertTrue(registry.contains(md5))
    assertSame(protocol, registry.get(md5))
    // A digest that was never registered is not found.
    assertFalse(registry.contains(new MD5(new Array[Byte](16))))

    val hex = ProtocolRegistry.md5String(protocol)
    // md5String gives 32 lower-case hex digits, and it gives the same string from the protocol or
    // from its MD5.
    assertTrue(hex.matches("[0-9a-f]{32}"))
    assertEquals(hex, ProtocolRegistry.md5String(md5))
    assertEquals(md5, ProtocolRegistry.md5FromString(hex))
    // Input that is not hex fails with the DecoderException of commons-codec.
    assertThrows(classOf[DecoderException], () => ProtocolRegistry.md5FromString("not hex"))
  }
}
