/*
 * Carries per-message state: a metadata map keyed by Utf8, the Avro protocol and message, and the
 * payload buffers. Only the metadata accessors are synchronized.
 */
package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.Protocol;
import org.apache.avro.util.Utf8;

public class MessagingContext {
    protected Map<Utf8, ByteBuffer> messageMeta;

    private Protocol          protocol;
    private Protocol.Message  message;
    List<ByteBuffer>          messagePayload;

    /**
     * Creates the map on first use under the instance lock, so concurrent first calls get the same
     * map. After setMessageMeta(null), the next call creates a fresh empty map.
     */
    public synchronized Map<Utf8, ByteBuffer> getMessageMeta() {
        if (messageMeta == null) {
            messageMeta = new HashMap<Utf8, ByteBuffer>();
        }
        return messageMeta;
    }

    public synchronized void setMessageMeta(Map<Utf8, ByteBuffer> newmeta) {
        this.messageMeta = newmeta;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setMessage(Protocol.Message message) {
        this.message = message;
    }

    public Protocol.Message getMessage() {
        return message;
    }

    public void setMessagePayload(List<ByteBuffer> payload) {
        this.messagePayload = payload;
    }

    public List<ByteBuffer> getMessagePayload() {
        return this.messagePayload;
    }
}
