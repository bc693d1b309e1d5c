package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.List;

/**
 * Writes messages to an output stream.  Each message is prefixed by its
 * length; the connection is terminated by a length of -1.
 */
public class OutputStreamTransmitter implements Transmitter {
	/**
	 * Output stream.
	 */
	protected final OutputStream out;
	/**
	 * Channel for output stream.
	 */
	protected final WritableByteChannel channel;
	
	/**
	 * Constructor.
	 * @param out The output stream.
	 */
	public OutputStreamTransmitter(final OutputStream out) {
		this.out = out;
		this.channel = Channels.newChannel(out);
	}
	
	/** 
	 * Writes the end marker and closes the output stream.
	 * @throws IOException
	 */
    public synchronized void close() throws IOException {
		// The -1 end marker must be written before closing; a reader that sees the stream end
		// without it cannot tell a clean shutdown from a failure. The lock keeps it out of a
		// message that another thread is writing.
		try {
			writeInt(out, -1);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Writes an int to the stream.
	 * @param out The output stream.
	 * @param value Value to write.
	 * @throws IOException
	 */
	protected void writeInt(final OutputStream out, final int value) throws IOException {
		// Big-endian order, most significant byte first: 300 (0x0000012C) goes out as 00 00 01 2C.
		out.write((value>>>24) & 0xFF);
		out.write((value>>>16) & 0xFF);
		out.write((value>>>8) & 0xFF);
		out.write((value>>>0) & 0xFF);
	}
	/**
	 * 
	 * {@inheritDoc}
	 * @see Transmitter#start()
	 */
	@Override
    public void start()  {
	}
	
	/**
	 * Writes message parts (buffers) to the output stream.
	 * @see Transmitter#writeBuffers(MessagingContext, List)
	 * @param context The message context.
	 * @param buffers Message parts.
	 * @throws IOException
	 */
	@Override
    public void writeBuffers(final MessagingContext context, final List<ByteBuffer> buffers) throws IOException {
		// Holding the lock keeps one message's length prefix and body together when several
		// threads write at once.
		synchronized(this) {
			int byteCount = 0;
			for (ByteBuffer buffer : buffers) {
				// The sum of remaining() is the body length; the int counter would overflow past 2
				// GB in total.
				byteCount += buffer.remaining();
			}
			writeInt(out, byteCount);
			
			for (ByteBuffer buffer : buffers) {
				// The channel advances each buffer's position, so the buffers are consumed after
				// this call.
				channel.write(buffer);
			}
			
			out.flush();
		}
	}

	/** 
	 * {@inheritDoc}
	 * @see Transmitter#stop()
	 */
	@Override
    public void stop() {
		try {
			close();
		} catch(IOException ioe) {
			// The Transmitter stop() contract declares no checked exceptions, so IOException is
			// wrapped.
			throw new RuntimeException(ioe);
		}
	}
}
