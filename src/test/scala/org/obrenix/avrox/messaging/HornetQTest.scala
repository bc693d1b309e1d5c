/*
 * Integration tests against one embedded broker shared by the whole class. The broker binds two
 * queues, avrox.main and avrox.tap, to the avrox.main address, so each message sent there is also
 * kept on the tap queue, which the tests read with a plain client session to see its properties.
 * Other tests cover redelivery after a consumer throws, a refused commit and an unreadable body in
 * ConsumerMessageHandler, the in-VM transmitter, and a filtered temporary queue. The helpers in
 * the companion object build transmitters, receivers and contexts with shared settings.
 */
package org.obrenix.avrox.messaging

import java.io.IOException
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import java.util
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import scala.collection.mutable

import com.quavenor.avrox.scala.messaging.TemporaryQueueHQConsumerFactory
import com.quavenor.avrox.scala.util.HornetQCoordinates
import org.apache.avro.{Protocol, Schema}
import org.apache.avro.io.Decoder
import org.hornetq.api.core.{HornetQException, SimpleString, TransportConfiguration}
import org.hornetq.api.core.client.{ClientSession, HornetQClient}
import org.hornetq.core.client.impl.ClientMessageImpl
import org.hornetq.core.remoting.impl.netty.{NettyConnectorFactory, TransportConstants}
import org.hornetq.core.server.embedded.EmbeddedHornetQ
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import EmbeddedBroker.Host

/** Hands each body to `received` as text; a body named in failOnce throws the first time. */
class RecordingConsumer(failOnce: String*) extends Consumer {
  /**
   * Bodies are queued before any failure is thrown, so a failed delivery still shows up in what
   * the test takes.
   */
  val received = new LinkedBlockingQueue[String]()
  /**
   * Each named body fails only once, because remove returns true only the first time.
   */
  private val failing = mutable.Set(failOnce: _*)

  def consume(buffers: util.List[ByteBuffer]): Unit = {
    val body = UTF_8.decode(buffers.get(0)).toString
    received.put(body)
    if (failing.remove(body)) throw new IOException("failing once on " + body)
  }

  /** The next n bodies, then checks that nothing more arrives. */
  def take(n: Int): Seq[String] = {
    // Each poll waits up to 10 seconds and yields null on timeout, which then fails the caller's
    // equality check.
    val bodies = (1 to n).map(_ => received.poll(10, TimeUnit.SECONDS))
    // A further 300 ms of silence shows that no extra delivery, such as an unwanted redelivery,
    // arrived.
    assertNull(received.poll(300, TimeUnit.MILLISECONDS))
    bodies
  }

  def addMessagingPlugin(plugin: MessagingPlugin): Unit = ()
  def readRequest(schema: Schema, decoder: Decoder): AnyRef = null
  def readRequest(actual: Schema, expected: Schema, decoder: Decoder): AnyRef = null
  def consume(context: MessagingContext, message: Protocol#Message, request: AnyRef): Unit = ()
}

object HornetQTest {
  /**
   * The port is chosen once when the object loads, so every test and helper uses the same one.
   */
  val port: Int = EmbeddedBroker.freePort()
  var broker: EmbeddedHornetQ = _

  @BeforeClass def startBroker(): Unit = {
    // The avrox.main address has two queues, and avrox.tap only collects copies for inspection.
    broker = EmbeddedBroker.start(port, "avrox.main" -> "avrox.main", "avrox.main" -> "avrox.tap",
      "avrox.retry" -> "avrox.retry", "avrox.ack" -> "avrox.ack", "avrox.invm" -> "avrox.invm")
  }

  @AfterClass def stopBroker(): Unit = broker.stop()

  /**
   * Each call gives a new helper with JavaInflate switched on, and both ends of a test use one.
   */
  def compression(): HQCompressionHelper = {
    val helper = new HQCompressionHelper(new JavaInflate)
    helper.setCompressionOn(true)
    helper
  }

  /** A context carrying one meta entry, put the way a sender puts it. */
  def withMeta(plugin: ThreadLocalMessageMetaPlugin, key: String, value: String): MessagingContext = {
    // The value must be put before messageSending, which copies this thread's meta into the
    // context.
    plugin.put(key, value)
    val context = new MessagingContext
    plugin.messageSending(context)
    context
  }

  def buffers(body: String): util.List[ByteBuffer] = util.Arrays.asList(ByteBuffer.wrap(body.getBytes(UTF_8)))

  def withTransmitter(transmitter: Transmitter)(send: Transmitter => Unit): Unit = {
    transmitter.start()
    // The transmitter is stopped even if send throws.
    try send(transmitter) finally transmitter.stop()
  }

  def send(address: String, bodies: String*): Unit =
    // Sends each body with an empty context and the shared compression settings.
    withTransmitter(new HornetQTransmitter(Host, port, address, false, -1, compression(), false)) { t =>
      bodies.foreach(body => t.writeBuffers(new MessagingContext, buffers(body)))
    }

  def receiver(consumer: Consumer, queue: String, ackOnException: Boolean): HornetQReceiver =
    // Receivers built here use the Netty acceptor, the shared compression and no Restartable.
    new HornetQReceiver(consumer, Host, port, queue, ackOnException, 1, 0, compression(), null)

  /**
   * Opens a raw core session to the broker, apart from the library, to read the tap queue and to
   * query queues. The caller must close it.
   */
  def session(): ClientSession = {
    val params = new util.HashMap[String, AnyRef]()
    params.put(TransportConstants.HOST_PROP_NAME, Host)
    params.put(TransportConstants.PORT_PROP_NAME, Int.box(port))
    val locator = HornetQClient.createServerLocatorWithoutHA(
      new TransportConfiguration(classOf[NettyConnectorFactory].getName, params))
    locator.createSessionFactory().createSession()
  }
}

class HornetQTest {
  import HornetQTest._

  @Test def transmitterToReceiverCompressedWithMeta(): Unit = {
    val consumer = new RecordingConsumer
    val hq = receiver(consumer, "avrox.main", ackOnException = false)
    hq.start()
    // This is 300 characters of repeated text, so JavaInflate shrinks it.
    val first = "first message, " * 20
    val plugin = new ThreadLocalMessageMetaPlugin
    try {
      withTransmitter(new HornetQTransmitter(Host, port, "avrox.main", false, -1, compression(), false)) { t =>
        // The meta entry sender=test travels with the first message only.
        t.writeBuffers(withMeta(plugin, "sender", "test"), buffers(first))
        // 14 bytes that grow when deflated
        t.writeBuffers(new MessagingContext, buffers("second message"))
      }
      assertEquals(Seq(first, "second message"), consumer.take(2))
    } finally hq.stop()

    val tap = session()
    try {
      // A core session delivers nothing until it is started.
      tap.start()
      // Takes the tap copy of the first message, waiting up to 5 seconds.
      val message = tap.createConsumer("avrox.tap").receive(5000)
      assertEquals(new JavaInflate().compressionType, message.getStringProperty("CompressionType"))
      // OriginalSize holds the uncompressed length, which is 300.
      assertEquals(first.length.toString, message.getStringProperty("OriginalSize"))
      val compressedSize = message.getBodyBuffer.readableBytes
      assertTrue(compressedSize < first.length)
      // CompressedSize matches the bytes actually carried in the body.
      assertEquals(compressedSize.toString, message.getStringProperty("CompressedSize"))
      // The meta entry arrives as a string property of the message.
      assertEquals("test", message.getStringProperty("sender"))
    } finally tap.close()
  }

  @Test def failingConsumerIsRedeliveredUnlessAckOnException(): Unit = {
    // On avrox.retry the failed A is redelivered before B. On avrox.ack it is acknowledged despite
    // the exception, so A arrives only once.
    for ((queue, ackOnException, expected) <- Seq(("avrox.retry", false, Seq("A", "A", "B")),
      ("avrox.ack", true, Seq("A", "B")))) {
      val consumer = new RecordingConsumer("A")
      val hq = receiver(consumer, queue, ackOnException)
      hq.start()
      try {
        send(queue, "A", "B")
        assertEquals(expected, consumer.take(expected.size))
      } finally hq.stop()
    }
  }

  @Test def failedAcknowledgeAsksForRestartAndUnreadableBodyRollsBack(): Unit = {
    var restarts = 0
    val calls = mutable.Buffer[String]()
    val hq = new HornetQReceiver(new RecordingConsumer, Host, port, "avrox.main", false, 1, 0, compression(),
      new Restartable { def initiateRestart(): Unit = restarts += 1 })
    // A ClientSession proxy that reports itself open, refuses every commit, records each commit
    // and rollback, and returns null for anything else.
    val failingSession = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[ClientSession]),
      new InvocationHandler {
        def invoke(proxy: AnyRef, method: Method, args: Array[AnyRef]): AnyRef = method.getName match {
          case "isClosed" => java.lang.Boolean.FALSE
          case "commit" => calls += "commit"; throw new HornetQException("commit refused")
          case "rollback" => calls += "rollback"; null
          case _ => null
        }
      }).asInstanceOf[ClientSession]
    def handle(codec: CompressionHelper): Unit = {
      // The message body is the four bytes of "body", with OriginalSize set to 4.
      val message = new ClientMessageImpl(org.hornetq.api.core.Message.DEFAULT_TYPE, false, 0, 0, 4, 100)
      message.putStringProperty("OriginalSize", "4")
      message.getBodyBuffer.writeBytes("body".getBytes(UTF_8))
      val helper = new HQCompressionHelper(codec)
      helper.setCompressionOn(true)
      new ConsumerMessageHandler(failingSession, helper, false,
        new HornetQCoordinates(Host, port, "avrox.main", null), hq, null).onMessage(message)
    }
    // NullInflate passes the body through and the consumer accepts it, so the refused commit leads
    // to one restart request.
    handle(new NullInflate)
    assertEquals(1, restarts)
    // "body" is no deflate stream, so the message goes back to the queue
    handle(new JavaInflate)
    // The JavaInflate pass never reaches commit: it only rolls back, and restarts stays at 1.
    assertEquals(Seq("commit", "rollback"), calls)
    assertEquals(1, restarts)
  }

  @Test def inVMTransmitterSendsWithinTheJvm(): Unit = {
    val consumer = new RecordingConsumer
    val hq = receiver(consumer, "avrox.invm", ackOnException = false)
    hq.start()
    try {
      // With an empty parameter map, the transmitter reaches the broker through its in-VM
      // acceptor, and the Netty receiver still gets the message.
      withTransmitter(new InVMHornetQTransmitter("avrox.invm", new util.HashMap[String, AnyRef](), false, -1,
        compression())) { t => t.writeBuffers(new MessagingContext, buffers("in vm")) }
      assertEquals(Seq("in vm"), consumer.take(1))
    } finally hq.stop()
  }

  @Test def temporaryQueueTakesFilteredMessagesForOneConsumer(): Unit = {
    val coordinates = new HornetQCoordinates(Host, port, "avrox.temp.red", "color = 'red'")
    // factory is a def, so each call makes a new factory over the same coordinates.
    def factory() = new TemporaryQueueHQConsumerFactory("avrox.temp", false, false, true, coordinates)
    val consumer = new RecordingConsumer
    val hq = new HornetQReceiver(consumer, coordinates, false, 1, compression(), factory(), null, null, false)
    hq.start()
    val plugin = new ThreadLocalMessageMetaPlugin
    try {
      withTransmitter(new HornetQTransmitter(Host, port, "avrox.temp", false, -1, compression(), false)) { t =>
        // Each body carries its color as meta, which becomes the property that the filter color =
        // 'red' tests.
        for (color <- Seq("red", "blue", "red")) t.writeBuffers(withMeta(plugin, "color", color), buffers(color))
      }
      // The blue message is filtered out.
      assertEquals(Seq("red", "red"), consumer.take(2))
      // A second factory cannot connect while the first one holds the temporary queue.
      assertThrows(classOf[IllegalStateException], () => factory().connect)
    } finally hq.stop()

    val query = session()
    // Once the receiver stops, the temporary queue no longer exists on the broker.
    try assertFalse(query.queueQuery(new SimpleString("avrox.temp.red")).isExists) finally query.close()
  }
}
