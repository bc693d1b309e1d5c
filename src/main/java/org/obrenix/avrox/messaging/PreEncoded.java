package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a permanently encoded Avro message represented in an
 * in-memory format such as JSON or Avro's binary representation.
 */
public interface PreEncoded {
	/**
	 * Writes the contents of the pre-encoded message to the output
	 * stream.
	 * @param out The output stream.
	 * @throws IOException
	 */
	public void write(OutputStream out) throws IOException;
}
