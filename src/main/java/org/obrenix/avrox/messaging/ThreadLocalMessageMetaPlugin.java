package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.avro.util.Utf8;

/**
 * Messaging plugin that allows access to message meta data for the
 * duration of one or more messages being processed in a given thread.
 */
public class ThreadLocalMessageMetaPlugin implements MessagingPlugin {
	/**
	 * Each thread gets its own map, so meta data set in one thread never shows up in messages sent
	 * from another.
	 */
	private final ThreadLocal<Map<Utf8, ByteBuffer>> threadLocalMap = 
		new ThreadLocal<Map<Utf8, ByteBuffer>>() {
            @Override
            protected Map<Utf8, ByteBuffer> initialValue() {
                return new HashMap<Utf8, ByteBuffer>();
            }
    };
	
	public String get(final String key) {
		// Keys are stored as Utf8, so the String has to be wrapped to match.
		ByteBuffer buffer = threadLocalMap.get().get(new Utf8(key));
		if (buffer == null) return null;
		
		return asString(buffer);
	}
	
	public void put(final String key, final String value) {
		threadLocalMap.get().put(new Utf8(key), asByteBuffer(value));
	}
	
	/**
	 * Call when finished processing this message and all responses
	 * that computing it causes.  If done() is not called, then the
	 * meta data will be added to every message sent from this thread.
	 */
	public void done() {
		threadLocalMap.get().clear();
	}
	
	
	private ByteBuffer asByteBuffer(final String str) {
        // encode returns a buffer ready for reading, from position 0 to the encoded length.
        return Charset.forName("UTF-8").encode(str);
	}
	
	private String asString(final ByteBuffer buffer) {
		// decode a duplicate so the stored buffer's position is left untouched
		return Charset.forName("UTF-8").decode(buffer.duplicate()).toString();
	}

	@Override
    public void messageSending(final MessagingContext context) {
		Map<Utf8, ByteBuffer> map = threadLocalMap.get();
		for (Map.Entry<Utf8, ByteBuffer> e: map.entrySet()) {
			context.getMessageMeta().put(e.getKey(), e.getValue());
		}
		// The map is kept, so every later send on this thread carries the meta data until done().
	}

	@Override
    public void messageReceiving(final MessagingContext context) {
		Map<Utf8, ByteBuffer> map = threadLocalMap.get();
		// Clear first so nothing left over from an earlier message on this thread mixes with the
		// new one.
		map.clear();
		for (Map.Entry<Utf8, ByteBuffer> e: context.getMessageMeta().entrySet()) {
			// The "protocol" entry is left out so it is not carried from a received message into
			// ones sent later.
			if (!e.getKey().toString().equals("protocol")) {
				map.put(e.getKey(), e.getValue());
			}
		}
	}

}
