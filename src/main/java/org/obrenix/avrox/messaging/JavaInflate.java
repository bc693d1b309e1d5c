/*
 * Compresses byte arrays with deflate and inflates them with a size check, using java.util.zip at
 * a configurable level that defaults to 6. internalCompress runs a fresh Deflater to completion on
 * each call. internalDecompress inflates through inflateUpTo and accepts the result only when it
 * matches the expected length, throwing otherwise.
 */
package org.obrenix.avrox.messaging;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaInflate extends CompressionHelper {
    private static final Logger LOG = LoggerFactory.getLogger(JavaInflate.class);

    /**
     * Read when each compression starts, so setCompressionLevel affects the next internalCompress
     * call.
     */
    private int level = 6;

    @Override
    public byte [] internalCompress(byte [] bytes) {
        int length = bytes.length;
        // Deflates until the stream is finished, so data that does not shrink is kept whole.
        ByteArrayOutputStream compressed = new ByteArrayOutputStream(length);
        // Output is drained in 8192-byte chunks. The stream's initial capacity of the input length
        // only sizes its buffer.
        byte [] compressedBytes = new byte[8192];
        Deflater deflater = new Deflater(level);
        deflater.setInput(bytes);
        deflater.finish();
        while (!deflater.finished()) {
            int compressedLength = deflater.deflate(compressedBytes);
            compressed.write(compressedBytes, 0, compressedLength);
        }
        // Frees the native zlib memory now rather than at finalization.
        deflater.end();
        return compressed.toByteArray();
    }

    @Override
    public byte[] internalDecompress(byte[] compressedBytes, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(compressedBytes);
        try {
            byte[] decompressedBytes = inflateUpTo(inflater, length);
            // Success only when exactly the expected size came out; otherwise an exception is
            // thrown.
            if (decompressedBytes.length == length) {
                return decompressedBytes;
            } else {
                LOG.error(String.format("Error decompressing bytes! Size given was %016X, but this was incorrect!", length));
            }
        } catch (DataFormatException e) {
            LOG.error("Error decompressing message!!", e);
        } finally {
            inflater.end();
        }
        // Reached on error or size mismatch, so callers never take the compressed bytes for data.
        throw new IllegalArgumentException("Error decompressing message!!");
    }

    /**
     * Inflates in 8192-byte chunks, never asking for more than remaining, so the result is at most
     * length bytes; for length 20000 the requests are 8192, 8192 and 3616. A zero-byte read ends
     * the loop once the stream has finished or needs input or a dictionary. A length of 0 or less
     * returns an empty array at once.
     */
    private static byte[] inflateUpTo(Inflater inflater, int length) throws DataFormatException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = inflater.inflate(chunk, 0, Math.min(chunk.length, remaining));
            if (n == 0) {
                if (inflater.finished() || inflater.needsInput() || inflater.needsDictionary()) {
                    break;
                }
                continue;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public String compressionType() {
        return "Java Inflate/Deflate, level :"+level+".";
    }

    public void setCompressionLevel(int level) {
        this.level = level;
    }

    public int getCompressionLevel() {
        return level;
    }
}
