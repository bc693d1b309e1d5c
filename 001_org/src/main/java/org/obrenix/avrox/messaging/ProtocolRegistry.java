package org.obrenix.avrox.messaging;

import org.apache.avro.Protocol;
import org.apache.avro.ipc.MD5;

/**
 * Registry of Avro protocols, accessible via the protocol's MD5
 * hash.  
 */
public interface ProtocolRegistry {
	/**
	 * Checks if the protocol is registered in the registry.
	 * @param protocolHash The protocol MD5 hash.
	 * @return True if this protocol is present in the registry.
	 */
	public boolean contains(MD5 protocolHash);
	/**
	 * Retrieves a registered protocol from the registry using the
	 * protocol hash.
	 * @param protocolHash The protocol MD5 hash.
	 * @return The protocol.
	 */
	public Protocol get(MD5 protocolHash);
	/**
	 * Registers a protocol in the registry.
	 * @param protocol
	 */
	public void register(Protocol protocol);
	
}
