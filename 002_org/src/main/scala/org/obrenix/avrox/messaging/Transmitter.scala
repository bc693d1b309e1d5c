package org.obrenix.avrox.messaging

import java.io.IOException
import java.nio.ByteBuffer
import java.util.List

trait Transmitter {
	def start(): Unit
	def stop(): Unit
	/**
	 * Write failures surface as IOException, unlike Receiver.dispatch, which declares none.
	 */
	@throws(classOf[IOException])
	def writeBuffers(context:MessagingContext, buffers:List[ByteBuffer]): Unit
}
