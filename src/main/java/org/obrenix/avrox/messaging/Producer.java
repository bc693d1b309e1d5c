package org.obrenix.avrox.messaging;

import java.io.IOException;

import org.apache.avro.Schema;
import org.apache.avro.io.Encoder;
import org.apache.avro.util.ByteBufferOutputStream;

/**
 * Produces a message to the messaging system.
 */
public interface Producer {
	/**
	 * Encodes the request with the given schema through the Encoder, whose bytes go into the
	 * ByteBufferOutputStream.
	 */
	public void writeRequest(final Schema schema, final Object request, final Encoder out, final ByteBufferOutputStream bbOut) throws IOException;
	
	/**
	 * Registers a plugin that takes part in messages this producer sends.
	 */
	public void addMessagingPlugin(MessagingPlugin messagingPlugin);
	
	/**
	 * Produces a message to the underlying messaging system.
	 * @param messageName The name of the message.
	 * @param message The message data.
	 */
	public void produce(final String messageName, final Object message) throws Exception;
}
