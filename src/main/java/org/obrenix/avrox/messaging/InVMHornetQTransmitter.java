/*
 * Sends to a HornetQ server in the same JVM through the in-VM connector, using the caller's
 * transport configuration map and one retry. createServerLocator stores the locator in the
 * inherited serverLocator field as well as returning it. sendMessage serializes sends through a
 * lock.
 */
package org.obrenix.avrox.messaging;

import java.util.Map;

import org.hornetq.api.core.HornetQException;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.core.client.ClientMessage;
import org.hornetq.api.core.client.HornetQClient;
import org.hornetq.api.core.client.ServerLocator;
import org.hornetq.core.remoting.impl.invm.InVMConnectorFactory;

public class InVMHornetQTransmitter extends AbstractHornetQTransmitter {
    protected Map<String, Object> transportConfiguration = null;

    // serializes sends on the shared producer
    private Object lock = new Object();

    public InVMHornetQTransmitter(String address, Map<String, Object> transportConfiguration, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper) {
        super(address, durable, expirationMillis, compressionHelper, 1);
        this.transportConfiguration = transportConfiguration;
    }

    @Override
    protected String getConnectionString() {
        return "InVM";
    }

    @Override
    protected ServerLocator createServerLocator() throws Exception {
        serverLocator = HornetQClient.createServerLocatorWithoutHA(
            new TransportConfiguration[]{
                new TransportConfiguration(InVMConnectorFactory.class.getName(), transportConfiguration)
            });
        // A TTL of -1 turns off connection expiry, and the failure check period is pushed to
        // Long.MAX_VALUE milliseconds, so the client does not drop the in-VM connection over
        // missing pings.
        serverLocator.setConnectionTTL(-1L);
        serverLocator.setClientFailureCheckPeriod(Long.MAX_VALUE);
        return serverLocator;
    }

    @Override
    protected String getTransportClassName() {
        return InVMConnectorFactory.class.getName();
    }

    @Override
    protected void sendMessage(ClientMessage msg) throws HornetQException {
        // The lock belongs to this instance, so separate transmitters never wait on each other.
        synchronized(lock) {
            clientProducer.send(msg);
        }
    }
}
