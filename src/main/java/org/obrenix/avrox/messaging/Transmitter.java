package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Sends serialized Avro format records.
 */
public interface Transmitter {
	/**
	 * Initiates transmitter and prepares it to send messages.
	 */
	public void start();
	
	/**
	 * Writes the Avro buffers to the destination. 
	 *
	 * @param context The message context.
	 * @param buffers The Avro encoded buffers.
	 * @pre {@link #start()} got called.
	 */
	public void writeBuffers(final MessagingContext context, final List<ByteBuffer> buffers)
	throws IOException;
	
	/**
	 * Initiates a clean shutdown of this transmitter.
	 */
	public void stop();
}
