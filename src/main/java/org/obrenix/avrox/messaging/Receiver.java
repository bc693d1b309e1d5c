package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Receives Avro messages from the messaging system.
 */
public interface Receiver {
	/**
	 * Initiates receiver.  Must be called before dispatch can be called.
	 */
	public void start();
	/**
	 * Dispatches a request to the appropriate handler based on the
	 * supplied buffers which hold the Avro messaging data read off
	 * of the messaging system.
	 * @param buffers Buffer holding data read from messaging system.
	 */
	public void dispatch(final List<ByteBuffer> buffers);
	/**
	 * Shuts down receiver.
	 */
	public void stop();
}
