package org.obrenix.avrox.messaging

import java.nio.ByteBuffer
import java.util.List

trait Receiver {
	def start(): Unit
	def stop(): Unit
	/**
	 * Takes the same list-of-buffers form that Transmitter.writeBuffers sends.
	 */
	def dispatch(buffers:List[ByteBuffer]): Unit
}
