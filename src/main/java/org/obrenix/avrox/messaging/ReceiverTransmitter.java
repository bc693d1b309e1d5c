package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Transmitter that hands messages to a receiver.  Messages are transmitted by
 * queueing them as response messages on the receiver.
 *
 */
public class ReceiverTransmitter implements Transmitter {
	/**
	 * Notified receiver.
	 */
	protected final TransmitterPiggybackReceiver receiver;
	
	/**
	 * Constructor.
	 * @param receiver
	 */
	public ReceiverTransmitter(final TransmitterPiggybackReceiver receiver) {
		// Every message written through this transmitter goes to this one receiver.
		this.receiver = receiver;
	}
	
	/**
	 * {@inheritDoc} 
	 * @see Transmitter#start()
	 */
	@Override
    public void start() {
		// no op
	}
	
	/**
	 * {@inheritDoc} 
	 * @see Transmitter#writeBuffers(MessagingContext, List)
	 */
	@Override
    public void writeBuffers(final MessagingContext context, final List<ByteBuffer> buffers) throws IOException {
		// Nothing is written to a stream: the buffers join the receiver's response queue, so
		// delivery order and timing follow that receiver.
		receiver.queueResponseMessage(buffers);
	}

	/**
	 * {@inheritDoc} 
	 * @see Transmitter#stop()
	 */
	@Override
    public void stop() {
		// no op
	}
}
