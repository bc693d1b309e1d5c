package org.obrenix.avrox.messaging

import java.nio.ByteBuffer

trait HQCompressionInterface {
  def setCompressionOn(compressionOn: Boolean)

  def compress(buff: ByteBuffer): ByteBuffer

  def compress(bytes: Array[Byte]): Array[Byte]

  /**
   * Takes an explicit length in addition to the array.
   */
  def decompress(compressedBytes: Array[Byte], length: Int): Array[Byte]

  def decompress(buff: ByteBuffer, length: Int): ByteBuffer

  def compressionType: String
}
