// vim: set ts=4 sw=4 et:
package org.obrenix.avrox.messaging

import java.nio.ByteBuffer
import java.nio.charset.Charset

import scala.jdk.CollectionConverters._

import org.apache.avro.util.Utf8

/**
 * Special purpose class - allows the (single) current thread to read message
 * meta entries for the current message being processed, and to set message
 * meta entries for the current message being written.  Uses thread local
 * storage to store its data.
 */
class ThreadLocalMessageMetaPlugin extends MessagingPlugin {
	private val threadLocalMap = new ThreadLocal[java.util.Map[Utf8,ByteBuffer]] {
		override def initialValue = {
			new java.util.HashMap[Utf8,ByteBuffer](): java.util.Map[Utf8,ByteBuffer]
		}
	}
	/**
	 * Returns null when the key is absent.
	 */
	def get(key:String):String = threadLocalMap.get.get(new Utf8(key)) match {
		case null => null
		case buffer => asString(buffer)
	}
	def put(key:String, value:String):Unit = {
		threadLocalMap.get.put(new Utf8(key), asByteBuffer(value))
	}
	def done() = { threadLocalMap.get.clear() }

	private def asByteBuffer(str:String):ByteBuffer = Charset.forName("UTF-8").encode(str)
	private def asString(buffer:ByteBuffer):String = Charset.forName("UTF-8").decode(buffer).toString

	override def messageSending(context:MessagingContext) = {
		val map = threadLocalMap.get
		for (e <- map.entrySet.asScala) {
			// Any existing entry in the message meta with the same key is overwritten.
			context.getMessageMeta().put(e.getKey, e.getValue)
		}
		// Cleared after sending, so entries set with put apply to one outgoing message only.
		map.clear()
	}

	override def messageReceiving(context:MessagingContext) = {
		val map = threadLocalMap.get
		// Cleared first, so meta from the previous message on this thread never carries over.
		map.clear
		for (e <- context.getMessageMeta().entrySet.asScala) {
			// Keys must be Utf8, or the cast throws; the protocol entry is never copied.
			if (e.getKey.asInstanceOf[Utf8].toString != "protocol") {
		        map.put(e.getKey, e.getValue)
			}
		}
	}
}
