package org.obrenix.avrox.messaging

/**
 * Pass-through codec: both directions return the given array unchanged.
 */
class NullInflate extends CompressionHelper {
	override def internalCompress(bytes:Array[Byte]):Array[Byte] = bytes
	/**
	 * The length argument is ignored.
	 */
	override def internalDecompress(bytes:Array[Byte], length:Int):Array[Byte] = bytes
	override def compressionType() = "No compression used"
}
