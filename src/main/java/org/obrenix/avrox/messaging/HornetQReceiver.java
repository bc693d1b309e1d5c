/*
 * Consumes a HornetQ queue through a pool of consumers and hands each decompressed message to a
 * Consumer. start connects by asking the consumer factory for threadPoolSize consumers and
 * registering each with a tracker. It then gives each consumer a ConsumerMessageHandler bound to
 * its session and to this receiver, and starts that session. Handlers call back into dispatch for
 * data, and into initiateRestart when acknowledging fails, which forwards to the registry
 * Restartable. stop and every connect first close all tracked consumers and the factory.
 */
package org.obrenix.avrox.messaging;

import com.quavenor.avrox.scala.messaging.DefaultHornetQConsumerFactory;
import com.quavenor.avrox.scala.messaging.DefaultHornetQConsumerTracker;
import com.quavenor.avrox.scala.messaging.HornetQConsumerFactory;
import com.quavenor.avrox.scala.messaging.HornetQConsumerInfo;
import com.quavenor.avrox.scala.messaging.HornetQConsumerTracker;
import com.quavenor.avrox.scala.util.HornetQCoordinates;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.hornetq.api.core.HornetQException;
import org.hornetq.api.core.client.MessageHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HornetQReceiver implements RestartableReceiver {
    protected static final Logger LOG = LoggerFactory.getLogger(HornetQReceiver.class);

    protected final Consumer consumer;
    protected final HornetQCoordinates coordinates;
    protected final boolean ackOnException;
    protected final int threadPoolSize;
    protected HQCompressionWithFlagSupport compressionHelper;
    protected Restartable registryHornetQReceiver;
    protected HornetQConsumerTracker consumerTracker = null;
    protected HornetQConsumerFactory consumerFactory;
    protected MessageHandler preHandler;
    protected final boolean addShutdownHook;

    /**
     * Consume from HornetQ.
     * 
     * @param consumer Data consumer
     * @param host HornetQ host
     * @param port HornetQ port
     * @param queueName full queue name (must EXACTLY match sending side)
     * @param ackOnException should we ack regardless if there is an error during processing?
     * @param threadPoolSize size of thread pool
     * @param queueSize unused
     * @param compressionHelper used to decompress received messages
     * @param registryHornetQReceiver asked to restart this receiver when acknowledging fails
     */
    public HornetQReceiver(Consumer consumer, String host, int port, String queueName, boolean ackOnException,
            int threadPoolSize, int queueSize, HQCompressionWithFlagSupport compressionHelper,
            Restartable registryHornetQReceiver) {
        // Builds the coordinates twice, once for this receiver and once for the default consumer
        // factory, with no pre-handler. queueSize is not passed on.
        this(consumer, new HornetQCoordinates(host, port, queueName, null), ackOnException,
                threadPoolSize,
		compressionHelper,
		new DefaultHornetQConsumerFactory(new HornetQCoordinates(host, port, queueName, null), false, false, 1048576),
                null, registryHornetQReceiver);
    }

    public HornetQReceiver(Consumer consumer, HornetQCoordinates coordinates, boolean ackOnException,
            int threadPoolSize, HQCompressionWithFlagSupport compressionHelper,
            HornetQConsumerFactory consumerFactory,
            MessageHandler preHandler, Restartable registryHornetQReceiver) {
        // Defaults to registering a JVM shutdown hook on start.
        this(consumer, coordinates, ackOnException, threadPoolSize, compressionHelper, consumerFactory,
                preHandler, registryHornetQReceiver, true);
    }

    public HornetQReceiver(Consumer consumer, HornetQCoordinates coordinates, boolean ackOnException,
            int threadPoolSize, HQCompressionWithFlagSupport compressionHelper,
            HornetQConsumerFactory consumerFactory,
            MessageHandler preHandler, Restartable registryHornetQReceiver, boolean addShutdownHook) {
        this.consumer = consumer;
        this.coordinates = coordinates;
        this.ackOnException = ackOnException;

        // Each receiver owns a tracker built from its coordinates. connect registers consumers in
        // it and disconnect calls closeAll on it.
        consumerTracker = new DefaultHornetQConsumerTracker(coordinates);

        // Clamped so at least one consumer is created: 0 or -3 become 1, and 4 stays 4.
        this.threadPoolSize = Math.max(1, threadPoolSize);
        this.compressionHelper = compressionHelper;
        this.consumerFactory = consumerFactory;
        this.preHandler = preHandler;
        this.registryHornetQReceiver = registryHornetQReceiver;

        this.addShutdownHook = addShutdownHook;
    }

    protected void connect() throws HornetQException {
        long startTimestamp = System.currentTimeMillis();
        try {
            // Disconnecting first means a repeated connect starts from closeAll on the tracker and
            // a closed factory rather than adding to the earlier set.
            disconnect();

            LOG.debug("Connecting to {}", coordinates.toString());

            try {
                // One factory connection per pool slot. Any exception is wrapped in a
                // RuntimeException with no cleanup here, so consumers registered earlier in this
                // call stay in the tracker until the next disconnect.
                for (int i = 0; i < threadPoolSize; i++) {
                    HornetQConsumerInfo info = consumerFactory.connect();
                    consumerTracker.registerConsumer(info);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            // Runs on failure too, so the log shows how long an attempt took even when it threw.
            long elapsed = System.currentTimeMillis() - startTimestamp;
            LOG.debug("(createSession) Connected in ms: {}", elapsed);
        }
    }

    protected void disconnect() {
        long startTimestamp = System.currentTimeMillis();
        try {
            consumerTracker.closeAll();

            consumerFactory.close();
        } finally {
            long elapsed = System.currentTimeMillis() - startTimestamp;
            LOG.debug("(createSession) Disconnected in ms: {}", elapsed);
        }
    }

    @Override
    public void start() {
        long startTimestamp = System.currentTimeMillis();
        try {
            LOG.debug("Starting HornetQReceiver for {}", coordinates.toString());
            try {
                connect();

                // Each start with the flag set adds another hook. The hook calls stop, which
                // disconnects.
                if (addShutdownHook) {
                    Runtime.getRuntime().addShutdownHook(new Thread("Shutdown-HortnetQReceiver-" + this) {
                        public void run() {
                            LOG.debug("HornetQReceiver shutdown...");
                            HornetQReceiver.this.stop();
                        }
                    });
                }

                for (HornetQConsumerInfo cas : consumerTracker.allConsumers()) {
                    // The handler is installed before session.start, so delivery only begins once
                    // a handler is in place. Every handler shares this receiver, the compression
                    // helper and the pre-handler.
                    cas.consumer().setMessageHandler(new ConsumerMessageHandler(cas.session(),
                        compressionHelper, ackOnException, coordinates, this, preHandler));
                    cas.session().start();
                }

            } catch (HornetQException hqe) {
                throw new RuntimeException(hqe);
            }
        } finally {
            long elapsed = System.currentTimeMillis() - startTimestamp;
            LOG.debug("(createSession) Started in ms: {}", elapsed);
        }
    }

    /**
     * Called from the consumers' handlers. An IOException from the Consumer becomes a
     * RuntimeException, which ConsumerMessageHandler catches to choose between rollback and
     * ack-on-exception.
     */
    public void dispatch(List<ByteBuffer> buffers) {
        try {
            consumer.consume(buffers);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    public void stop() {
        LOG.debug("Stopping HornetQReceiver for {}", new Object[] { coordinates.toString() });
        disconnect();
    }

    /**
     * Without a registry the restart request is only logged and nothing reconnects.
     */
    public void initiateRestart() {
        if (registryHornetQReceiver != null) {
            registryHornetQReceiver.initiateRestart();
        } else {
            LOG.error("not restarting HornetQReceiver because registryHornetQReceiver not found");
        }
    }
}
