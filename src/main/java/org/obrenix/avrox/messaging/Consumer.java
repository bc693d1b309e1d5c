/*
 * Receiving-side contract: raw buffers come in through consume, requests are decoded from a
 * Decoder against one schema or a pair of schemas, and decoded messages are delivered with their
 * messaging context and protocol message.
 */
package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.avro.Protocol;
import org.apache.avro.Schema;
import org.apache.avro.io.Decoder;

public interface Consumer {
    void addMessagingPlugin(MessagingPlugin messagingPlugin);

    void consume(List<ByteBuffer> buffers) throws IOException;

    Object readRequest(Schema schema, Decoder decoder) throws IOException;

    Object readRequest(Schema actual, Schema expected, Decoder decoder) throws IOException;

    /**
     * This one method is declared to throw any Exception rather than only IOException.
     */
    void consume(MessagingContext messagingContext, Protocol.Message transmittedMessage, Object message) throws Exception;


}
