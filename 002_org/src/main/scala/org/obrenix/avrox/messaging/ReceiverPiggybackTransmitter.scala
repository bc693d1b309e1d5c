package org.obrenix.avrox.messaging

/**
 * Bit of a hack done for performance reasons, this interface lets editors
 * signal that there is a special relationship between a receiver and a
 * transmitter, allowing, say, a packet id to match up with a response, or a
 * transaction id, or something similar.
 *
 * Valid uses:
 * - write a packetid into the header for anything which is being published
 * - any incoming message is in response to a published message, and has a
 *   packet id which matches, which is stored in the request id field.
 *
 * An example would be for transactional working over a tcp connection.
 */
trait ReceiverPiggybackTransmitter extends Transmitter {

    /**
     * Add the given receiver to this object.  The transmitter will call
     * the consumer if it has received a partner (response) message.
     */
    def addResponseMessageReceiver(receiver:Receiver)
}
