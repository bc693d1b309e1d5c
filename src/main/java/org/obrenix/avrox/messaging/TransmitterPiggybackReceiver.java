package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Interface for receivers that are used to queue up response messages that
 * will be sent.
 */
public interface TransmitterPiggybackReceiver extends Receiver {
	/**
	 * Adds a response buffer to the queue for transmission.
	 * @param buffers
	 */
	public void queueResponseMessage(List<ByteBuffer> buffers);
}
