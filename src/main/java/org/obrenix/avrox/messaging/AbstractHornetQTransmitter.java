/*
 * Sends byte payloads to a HornetQ address through a chain of server locator, session factory,
 * session and producer. Subclasses supply the locator and the connection string. start() sets
 * running and connects. writeBuffers joins the remaining bytes of all buffers into one array and
 * passes it to createAndSendMessage, which connects if the session is missing or closed and
 * reconnects before each retry of a failed send. createMessage compresses the body through the
 * helper and copies the context's meta, plus compression details, into string properties. stop()
 * clears running and closes the chain in creation order, producer first.
 */
package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.avro.util.Utf8;
import org.hornetq.api.core.HornetQException;
import org.hornetq.api.core.client.ClientMessage;
import org.hornetq.api.core.client.ClientProducer;
import org.hornetq.api.core.client.ClientSession;
import org.hornetq.api.core.client.ClientSessionFactory;
import org.hornetq.api.core.client.ServerLocator;
import org.hornetq.core.client.impl.ClientProducerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHornetQTransmitter implements Transmitter {

    protected final static Logger LOG = LoggerFactory.getLogger(AbstractHornetQTransmitter.class);

    /**
     * This is the number of send attempts. If it is zero or negative, createAndSendMessage throws
     * without trying to send.
     */
    protected final int numberOfRetries;

    protected final String address;
    protected final boolean durable;
    /**
     * A value of -1 turns expiry off; any other value is added to the current time when each
     * message is created.
     */
    protected final long expirationMillis;

    /**
     * connect() replaces these four fields together and disconnect() closes whichever of them are
     * non-null.
     */
    protected ServerLocator serverLocator;
    protected ClientSessionFactory clientSessionFactory;
    protected ClientSession clientSession;
    protected ClientProducer clientProducer;

    /**
     * running only decides whether a warning is logged; sends go ahead either way.
     */
    protected boolean running;

    protected HQCompressionWithFlagSupport compressionHelper;

    public AbstractHornetQTransmitter(String address, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper, int numberOfRetries) {
        this.address = address;
        this.durable = durable;
        this.expirationMillis = expirationMillis;
        this.numberOfRetries = numberOfRetries;
        this.compressionHelper = compressionHelper;
    }

    protected abstract String getConnectionString();

    protected void connect() {
        long startTimestamp = System.currentTimeMillis();
        try {
            // Ensure we not leaking sessionFactories/ServerLocators/ClientSessions etc
            disconnect();

            LOG.debug("Connecting to {}", getConnectionString());
            try {
                serverLocator = createServerLocator();

                clientSessionFactory = serverLocator.createSessionFactory();
                clientSession = createClientSession(clientSessionFactory);
                clientProducer = createClientProducer(clientSession);
                if (clientProducer instanceof ClientProducerImpl) {
                    LOG.debug("Details on producer {}: ", clientProducer.getAddress().toString());
                    ClientProducerImpl clientProducerImpl = (ClientProducerImpl) clientProducer;
                    LOG.debug("  Block on durable send    : {}", clientProducerImpl.isBlockOnDurableSend());
                    LOG.debug("  Block on non-durable send: {}", clientProducerImpl.isBlockOnNonDurableSend());
                }
            } catch (Exception e) {
                // Any failure, checked or not, is rethrown unchecked. Fields assigned before the
                // failure stay set, so the next disconnect() still closes them.
                throw new RuntimeException(e);
            }
        } finally {
            // The elapsed time is logged in finally, so it appears even when connecting throws.
            long elapsed = System.currentTimeMillis() - startTimestamp;
            LOG.debug("(createSession) Connected in ms: {}", elapsed);
        }

    }

    protected void disconnect() {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (clientProducer != null || clientSession != null || clientSessionFactory != null) {
                LOG.debug("Disconnecting from '{}'", getConnectionString());
            }
            if (clientProducer != null) {
                try {
                    LOG.debug("Closing HornetQ client producer to: '{}'", getConnectionString());
                    // A close failure is logged and swallowed so the session, factory and locator
                    // still get closed.
                    clientProducer.close();
                } catch (HornetQException hqe) {
                    LOG.error("Error closing HornetQ client producer to: '" + getConnectionString() + "'", hqe);
                }
            }
            if (clientSession != null) {
                try {
                    LOG.debug("Closing HornetQ client session to: '{}'", getConnectionString());
                    clientSession.close();
                } catch (HornetQException hqe) {
                    LOG.error("Error closing HornetQ client session to: '" + getConnectionString() + "'", hqe);
                }
            }
            if (clientSessionFactory != null) {
                LOG.debug("Closing HornetQ client session factory to: '{}'", getConnectionString());
                clientSessionFactory.close();
            }
            if (serverLocator != null) {
                LOG.debug("Closing HornetQ client server locator to: '{}'", getConnectionString());
                serverLocator.close();
            }
        } finally {
            long elapsed = System.currentTimeMillis() - startTimestamp;
            LOG.debug("(createSession) Disconnected in ms: {}", elapsed);
        }
    }

    protected abstract ServerLocator createServerLocator() throws Exception;

    /**
     * Allow subclasses to do more with the transport configuration.
     * The default will do nothing.
     * 
     * @param transportConfiguration to be modified as required.
     */
    protected void configureTransportConfiguration(Map<String, Object> transportConfiguration) {

    }

    protected abstract String getTransportClassName();

    /**
     * Allow subclasses to do more with the server locator.
     * The default will do nothing.
     * 
     * @param serverLocator to be configured as required.
     */
    protected void configureServerLocator(ServerLocator serverLocator) {

    }

    private ClientSession createClientSession(ClientSessionFactory factory) throws HornetQException {
        return factory.createSession();
    }

    /**
     * The producer is bound to the address given to the constructor; subclasses may override how
     * it is created.
     */
    protected ClientProducer createClientProducer(ClientSession clientSession) throws HornetQException {
        return clientSession.createProducer(address);
    }

    protected void sendMessage(ClientMessage msg) throws HornetQException {
        clientProducer.send(msg);
    }

    protected void createAndSendMessage(MessagingContext context, byte[] bytes) throws HornetQException {
        if (!running) {
            // an issue, but we try anyway
            LOG.warn("Transmitter is not running cannot send message");
        }
        // This lazy connect covers a send before start() and a session that has been closed, for
        // example by stop().
        if (clientSession == null || clientSession.isClosed()) {
            connect();
        }
        // For example, with numberOfRetries = 3, a send that keeps failing causes three
        // disconnect/connect cycles and then an IllegalStateException. A success on any attempt
        // returns at once, and a RuntimeException from connect() leaves the loop immediately.
        int remainingTries = numberOfRetries;
        while (remainingTries > 0) {
            try {
                sendMessage(createMessage(context, bytes));
                return;
            } catch (HornetQException e) {
                LOG.warn(String.format("Caught, HornetQException %d attempts left. Reconnecting.", remainingTries), e);

                disconnect();
                connect();
                remainingTries--;
            }
        }
        // The exception is unchecked, so writeBuffers passes it on unwrapped instead of turning it
        // into an IOException.
        throw new IllegalStateException(String.format("Unable to send message after %d retries.", numberOfRetries));
    }

    protected ClientMessage createMessage(MessagingContext context, byte[] bytes) {
        // The durable flag from the constructor decides whether the broker persists the message;
        // every message also gets priority 3 below.
        ClientMessage message = clientSession.createMessage(durable);
        if (expirationMillis != -1) {
            message.setExpiration(System.currentTimeMillis() + expirationMillis);
        }
        message.setPriority((byte) 3);

        // Only the compressed bytes go in the body. The meta entries below record their sizes, for
        // example OriginalSize "1000" and CompressedSize "400".
        byte[] compressedBytes = compressionHelper.compress(bytes);
        message.getBodyBuffer().writeBytes(compressedBytes);

        // record the compression type and sizes in the message meta; these entries are put into
        // the context's own meta map, so they stay visible to later users of the context.
        Map<Utf8, ByteBuffer> meta = context.getMessageMeta();

        // These puts change the context's own map and overwrite any earlier values under the same
        // keys, so they are also included in the property loop below.
        meta.put(new Utf8("CompressionType"), ByteBuffer.wrap(compressionHelper.compressionType().getBytes()));
        meta.put(new Utf8("OriginalSize"), ByteBuffer.wrap(Integer.toString(bytes.length).getBytes()));
        meta.put(new Utf8("CompressedSize"), ByteBuffer.wrap(Integer.toString(compressedBytes.length).getBytes()));

        for (Map.Entry<Utf8, ByteBuffer> e : meta.entrySet()) {
            String key = e.getKey().toString();
            // skip the protocol key, we take protocol during message building.
            if (key.equals("protocol")) {
                continue;
            }
            // duplicate() decodes without moving the stored buffer's position, so the meta map
            // stays readable afterwards; every value is taken as UTF-8 text.
            String stringValue = Charset.forName("UTF-8").decode(e.getValue().duplicate()).toString();
            message.putObjectProperty(key, stringValue);
        }

        return message;
    }

    @Override
    public void start() {
        running = true;

        connect();
    }

    @Override
    public void writeBuffers(MessagingContext context, List<ByteBuffer> buffers) throws IOException {
        // Only the bytes from each buffer's position to its limit are counted.
        int totalLength = 0;

        for (ByteBuffer buffer : buffers)
            totalLength += buffer.remaining();

        byte[] bytes = new byte[totalLength];

        int offset = 0;
        for (ByteBuffer buffer : buffers) {
            int length = buffer.remaining();
            // get() advances each buffer's position, so this call consumes the buffers. For
            // example, buffers with 3 and 5 bytes remaining fill an 8-byte array, and the second
            // one is copied in at offset 3.
            buffer.get(bytes, offset, length);
            offset += length;
        }

        try {
            createAndSendMessage(context, bytes);
        } catch (HornetQException hqe) {
            // Only HornetQException is wrapped; runtime exceptions from connecting or from running
            // out of retries pass through unchanged.
            throw new IOException(hqe);
        }
    }

    @Override
    public void stop() {
        running = false;
        // A later send would reconnect lazily, because createAndSendMessage checks whether the
        // session is closed.
        disconnect();

    }
}
