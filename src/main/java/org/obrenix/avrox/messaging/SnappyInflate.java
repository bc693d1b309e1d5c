package org.obrenix.avrox.messaging;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xerial.snappy.Snappy;

/**
 * Compression helper that uses the Snappy algorithm.
 */
public class SnappyInflate extends CompressionHelper {
	protected static final Logger LOG = LoggerFactory.getLogger(SnappyInflate.class);
	
	/**
	 * Compresses bytes using Snappy.  Returns the input on failure.
	 * @see org.obrenix.avrox.messaging.CompressionHelper#internalCompress(byte[])
	 */
	@Override
	public byte[] internalCompress(final byte[] bytes) {
		try {
			// On failure the input comes back uncompressed and no error is raised, so callers
			// cannot tell from the result whether compression happened.
			return Snappy.compress(bytes);
		} catch (IOException e) {
			LOG.error("Exception compressing bytes!", e);
			return bytes;
		}
	}

	/**
	 * Decompresses bytes using Snappy.  Throws on failure.
	 * @see org.obrenix.avrox.messaging.CompressionHelper#internalDecompress(byte[],
	 * int)
	 */
	@Override
	public byte[] internalDecompress(final byte[] bytes, final int length) {
		try {
			// The length argument is not used; the size comes from the compressed data itself.
			return Snappy.uncompress(bytes);
		} catch (IOException e) {
			LOG.error("Error uncompressing bytes!", e);
			throw new IllegalArgumentException("Error uncompressing bytes!", e);
		}
	}

	
	/**
	 * Returns this algorithm's common name.
	 * @see org.obrenix.avrox.messaging.CompressionHelper#compressionType()
	 */
	@Override
	public String compressionType() {
		return "Snappy Compression";
	}
}
