package org.obrenix.avrox.messaging;

/**
 * Interface for a transmitter that is used to write requests and
 * notifies receivers of the responses.
 */
public interface ReceiverPiggybackTransmitter extends Transmitter {
	/**
	 * Adds a receiver that will be notified of responses.
	 * @param receiver Receiver to notify.
	 */
	public void addResponseMessageReceiver(Receiver receiver);
}
