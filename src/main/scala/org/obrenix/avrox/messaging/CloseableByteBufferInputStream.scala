/*
 * Reads a list of ByteBuffers in order as one stream, consuming each buffer's position and
 * skipping drained ones.
 */
package org.obrenix.avrox.messaging

import java.io.{EOFException, IOException, InputStream}
import java.nio.ByteBuffer
import java.util

class CloseableByteBufferInputStream(var buffers: util.List[ByteBuffer]) extends InputStream {
  private var current = 0

  override def close() {
    buffers.clear() // drop references
    current = 0
  }

  @throws[IOException]
  override def read(): Int = getBuffer.get & 0xFF

  @throws[IOException]
  override def read(b: Array[Byte], off: Int, len: Int): Int = {
    if (len == 0) 0
    else {
      val buffer = getBuffer
      val remaining = buffer.remaining
      // A single read never crosses buffers: with 3 bytes left and len 10, it copies 3 and returns
      // 3.
      if (len > remaining) {
        buffer.get(b, off, remaining)
        remaining
      }
      else {
        buffer.get(b, off, len)
        len
      }
    }
  }

  @throws[IOException]
  def readBuffer(length: Int): ByteBuffer = {
    if (length == 0) ByteBuffer.allocate(0)
    else {
      val buffer = getBuffer
      // An exact fit returns the buffer itself, not a copy, and moves past it.
      if (buffer.remaining() == length) {
        current += 1
        buffer
      }
      else {
        val result = ByteBuffer.allocate(length)
        var start = 0
        // Loops across buffers until full; an EOFException from getBuffer ends a short read.
        while (start < length) start += read(result.array, start, length - start)
        result
      }
    }
  }

  @throws[IOException]
  private def getBuffer: ByteBuffer = {
    // When every buffer is drained it throws EOFException rather than returning -1.
    while (current < buffers.size) {
      val buffer = buffers.get(current)
      if (buffer.hasRemaining) return buffer
      current += 1
    }
    throw new EOFException
  }
}
