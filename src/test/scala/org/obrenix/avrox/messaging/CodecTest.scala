/*
 * Tests the NullInflate, JavaInflate and SnappyInflate codecs. With compression off, compress and
 * decompress return the very object they were given. With compression on, each codec round-trips
 * both arrays and buffers, and JavaInflate and SnappyInflate shrink repetitive text.
 */
package org.obrenix.avrox.messaging

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.Assert._
import org.junit.Test

class CodecTest {
  /**
   * This is 750 bytes of one repeated phrase, which compresses well.
   */
  private val text = ("avro messaging " * 50).getBytes(UTF_8)

  @Test def codecsRoundTripOnlyWhenSwitchedOn(): Unit = {
    for (codec <- Seq(new NullInflate, new JavaInflate, new SnappyInflate)) {
      val buffer = ByteBuffer.wrap(text)
      assertSame(text, codec.compress(text))
      assertSame(buffer, codec.compress(buffer))
      // Even with a length of 1 given for 750 bytes, the input comes back untouched while
      // compression is off.
      assertSame(text, codec.decompress(text, 1))

      codec.setCompressionOn(true)
      val compressed = codec.compress(text)
      assertArrayEquals(codec.compressionType, text, codec.decompress(compressed, text.length))
      val back = codec.decompress(codec.compress(ByteBuffer.wrap(text)), text.length)
      assertEquals(codec.compressionType, ByteBuffer.wrap(text), back)
      if (!codec.isInstanceOf[NullInflate]) assertTrue(compressed.length < text.length)
    }
  }

  @Test def javaInflateKeepsPayloadsThatDoNotShrink(): Unit = {
    val codec = new JavaInflate
    codec.setCompressionOn(true)
    val short = "second message".getBytes(UTF_8)
    // These 14 bytes come out longer after compress, yet still decompress to the original.
    assertTrue(codec.compress(short).length > short.length)
    assertArrayEquals(short, codec.decompress(codec.compress(short), short.length))

    codec.setCompressionLevel(0)
    assertEquals("Java Inflate/Deflate, level :0.", codec.compressionType)
    val stored = codec.compress(text)
    // Level 0 stores the data without compressing it, so the output is longer than the 750 input
    // bytes.
    assertTrue(stored.length > text.length)
    assertArrayEquals(text, codec.decompress(stored, text.length))
  }
}
