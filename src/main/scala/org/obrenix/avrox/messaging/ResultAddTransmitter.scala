// vim: set ts=4 sw=4 et:
package org.obrenix.avrox.messaging

import java.nio.ByteBuffer
import java.util

class ResultAddTransmitter(result:util.List[util.List[ByteBuffer]]) extends Transmitter {
	override def start() = { /* NOP */ }
	/**
	 * Stores the caller's list itself, not a copy, and ignores the context.
	 */
	override def writeBuffers(context:MessagingContext, buffers:util.List[ByteBuffer]): Unit = result.add(buffers)
	override def stop() = { /* NOP */ }
}
