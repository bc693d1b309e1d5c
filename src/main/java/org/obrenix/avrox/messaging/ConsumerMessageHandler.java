/*
 * Turns each delivered HornetQ message into a decompressed buffer, hands it to a
 * RestartableReceiver, then settles the message on the same session. onMessage wraps
 * safeOnMessage. safeOnMessage notifies an optional pre-handler, reads the OriginalSize property
 * and the body, decompresses through the compression helper and calls receiver.dispatch. Its
 * finally block commits, or rolls back when ackOnException is unset, and asks the receiver to
 * restart when the session throws a HornetQException. Each instance is bound to one session, so
 * acknowledge, commit and rollback act on that session's transaction.
 */
package org.obrenix.avrox.messaging;

import com.quavenor.avrox.scala.util.HornetQCoordinates;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.hornetq.api.core.HornetQBuffer;
import org.hornetq.api.core.HornetQException;
import org.hornetq.api.core.SimpleString;
import org.hornetq.api.core.client.ClientMessage;
import org.hornetq.api.core.client.ClientSession;
import org.hornetq.api.core.client.MessageHandler;
import org.hornetq.core.client.impl.ClientSessionInternal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Consumer for hornetQ clients
 *
 */
public class ConsumerMessageHandler implements MessageHandler {
    protected static final Logger LOG = LoggerFactory.getLogger(ConsumerMessageHandler.class);

    private ClientSession clientSession = null;
    private HQCompressionWithFlagSupport compressionHelper = null;
    private boolean ackOnException = false;
    private HornetQCoordinates coordinates = null;
    private RestartableReceiver receiver = null;
    private MessageHandler preHandler = null;

    public ConsumerMessageHandler(ClientSession clientSession, HQCompressionWithFlagSupport compressionHelper,
            boolean ackOnException, HornetQCoordinates coordinates, RestartableReceiver receiver,
            MessageHandler preHandler) {
        this.clientSession = clientSession;
        this.compressionHelper = compressionHelper;
        this.ackOnException = ackOnException;
        this.coordinates = coordinates;
        this.receiver = receiver;
        this.preHandler = preHandler;
    }

    /**
     * Builds a "name=value," string for every property and leaves a trailing comma, so properties
     * a=1 and b=x give "a=1,b=x,". A property whose string conversion throws a RuntimeException is
     * written as a placeholder, so one bad value cannot break the debug line.
     */
    private String getMessagePropertyString(ClientMessage clientMessage) {
        StringBuilder sb = new StringBuilder();
        for (SimpleString prop : clientMessage.getPropertyNames()) {
            sb.append(prop.toString());
            sb.append("=");
            try {
                sb.append(clientMessage.getStringProperty(prop));
            } catch (RuntimeException re) {
                sb.append("[failed to convert property]");
            }
            sb.append(",");
        }
        return sb.toString();
    }

    private void safeOnMessage(ClientMessage clientMessage) {
        //Give the prehandler notification that a message was read from the queue
        if (preHandler != null) {
            try {
                // Any exception from the pre-handler is logged and swallowed, so the notification
                // never stops decompression or acknowledgement.
                preHandler.onMessage(clientMessage);
            } catch (Exception e) {
                LOG.warn("Problem notifying pre-handler", e);
            }
        }

        //we will ack only upon success or we have been told to ack on consume error
        boolean acknowledge = true;
        // Stays -1 in the error log when getting the body buffer fails before its size is known.
        int readableBytes = -1;
        Object lengthAsObj = clientMessage.getObjectProperty("OriginalSize");

        // The property string and the session name are built only when debug logging is on. The
        // name is read only when the session implements ClientSessionInternal.
        if (LOG.isDebugEnabled()) {
            String sessionName = "[unknown]";
            if (clientSession instanceof ClientSessionInternal) {
                sessionName = ((ClientSessionInternal)clientSession).getName();
            }
            LOG.debug(String.format("handling message id=%016X with properties %s for hornetQ session %s ",
                    clientMessage.getMessageID(), getMessagePropertyString(clientMessage), sessionName));
        }

        // Precondition: OriginalSize holds a SimpleString with a decimal int, the uncompressed
        // size given to decompress. It is cast and parsed before the try, so a failure here goes
        // straight to onMessage without the acknowledge or rollback step.
        SimpleString lengthAsString = (SimpleString) lengthAsObj;
        int length = Integer.parseInt(lengthAsString.toString());

        try {
            HornetQBuffer hqBuffer = clientMessage.getBodyBuffer();
            readableBytes = hqBuffer.readableBytes();
 
            // Copies every readable body byte into a heap buffer. flip then sets position 0 and
            // the limit to the copied count, so 512 bytes give position 0 and limit 512, and
            // decompress sees the whole payload.
            ByteBuffer buffer = ByteBuffer.allocate(readableBytes);
            hqBuffer.readBytes(buffer);
            buffer.flip();

            buffer = compressionHelper.decompress(buffer, length);

            List<ByteBuffer> buffers = new ArrayList<ByteBuffer>(1);
            buffers.add(buffer);
 
            try {
                receiver.dispatch(buffers);
            } catch (Throwable t) {
                // A dispatch failure clears the flag, as a failure while reading or decompressing
                // does below, so the finally block rolls back unless told to ack on exception.
                acknowledge = false;
                LOG.error("IOException while consuming HornetQ message: '" + clientMessage.getMessageID()
                        + "', from: '" + coordinates + "'", t);
            }
        } catch (Throwable t) {
            acknowledge = false;
            LOG.error("Error during safeOnMessage for message: '" + clientMessage.getMessageID()
                    + "' with readable bytes: '" + readableBytes + "', from: '" + coordinates + "'", t);
            // Rethrown after the finally block has run; onMessage catches it.
            throw new RuntimeException(t);
        } finally {
            // Success commits. Failure commits too when ackOnException is set, and otherwise rolls
            // back. Nothing is done when the session is already closed.
            try {
                if (!clientSession.isClosed()) {
                    if (acknowledge) {
                        clientMessage.acknowledge();
                        clientSession.commit();
                    } else {
                        if (ackOnException) {
                            LOG.info("Acknowledging message: '" + clientMessage.getMessageID()
                                    + "' even tho there was an exception, from: '"
                                    + coordinates + "'");
                            clientMessage.acknowledge();
                            clientSession.commit();
                        } else {
                            // rollback so message stays on queue
                            LOG.warn("Not acknowledging message: '" + clientMessage.getMessageID()
                                    + "', from: '" + coordinates + "'");
                            clientMessage.acknowledge();
                            clientSession.rollback();
                        }
                    }
                }
            } catch (HornetQException hqe) {
                LOG.error("Error acknowledging message: '" + clientMessage.getMessageID() +
                        "', from: '" + coordinates + "'. Telling receiver to reconnect to hornetQ.", hqe);
                receiver.initiateRestart();
            }
        }
    }

    /**
     * HornetQ calls this for each delivered message. Every Throwable is logged here and not passed
     * back to the client library, including the one rethrown for read or decompression failures.
     */
    public void onMessage(ClientMessage clientMessage) {
        try {
            safeOnMessage(clientMessage);
        } catch (Throwable t) {
            LOG.error("Throwable caught in main message handler from: '" + coordinates + "'", t);
        }
    }
}
