package org.obrenix.avrox.messaging

import java.nio.ByteBuffer

abstract class CompressionHelper extends HQCompressionInterface {

  def internalCompress (bytes: Array[Byte]): Array[Byte]
  def internalDecompress (bytes: Array[Byte], length: Int): Array[Byte]

  def compressionType: String

  /**
   * Off by default, so every compress and decompress call returns its input unchanged until
   * setCompressionOn(true).
   */
  private var isCompressionOn: Boolean = false

  override def setCompressionOn(compressionOn: Boolean) = {
    isCompressionOn = compressionOn
  }

  override def compress(buff: ByteBuffer): ByteBuffer = {
    if (isCompressionOn) {
      // Reads from position to limit, leaving the input buffer fully consumed; when off, the
      // buffer is returned with its position untouched.
      val raw = new Array[Byte](buff.remaining())
      buff.get(raw)
      val compressed = internalCompress(raw)
      return ByteBuffer.wrap(compressed, 0, compressed.length)
    } else {
      return buff
    }
  }

  override def compress(bytes: Array[Byte]): Array[Byte] = {
    if (isCompressionOn) {
      return internalCompress(bytes)
    }
    return bytes
  }

  override def decompress(compressedBytes: Array[Byte], length: Int): Array[Byte] = {
    if (isCompressionOn) {
      return internalDecompress(compressedBytes, length)
    } else {
      return compressedBytes
    }
  }

  override def decompress(buff: ByteBuffer, length: Int): ByteBuffer = {
    if (isCompressionOn) {
      // The array is sized from the buffer's remaining bytes; length is only forwarded to
      // internalDecompress.
      val compressed = new Array[Byte](buff.remaining())
      buff.get(compressed)
      val raw = internalDecompress(compressed, length)
      return ByteBuffer.wrap(raw, 0, raw.length);
    } else {
      return buff
    }
  }
}
