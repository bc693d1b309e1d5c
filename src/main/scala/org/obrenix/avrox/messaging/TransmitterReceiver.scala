// vim: set ts=4 sw=4 et:
package org.obrenix.avrox.messaging

import java.io.IOException
import java.nio.ByteBuffer

/**
 * Constructing one registers it with the transmitter as a response receiver.
 */
class TransmitterReceiver(val consumer:Consumer, val transmitter:ReceiverPiggybackTransmitter) extends Receiver {
	override def start(): Unit = { /* NOP */ }

	override def dispatch(buffers:java.util.List[ByteBuffer]): Unit = {
		try {
			consumer.consume(buffers)
		} catch {
			// dispatch declares no checked exceptions, so consumer IO failures are rethrown
			// unchecked.
			case ioe:IOException => throw new RuntimeException(ioe)
		}
	}

	override def stop(): Unit = { /* NOP */ }

	// Register with the transmitter to receive its response messages.
	transmitter.addResponseMessageReceiver(this)
}
