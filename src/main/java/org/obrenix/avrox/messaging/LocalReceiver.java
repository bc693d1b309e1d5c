/*
 * Feeds batches from an in-process BlockingQueue to a Consumer. In blocking mode start takes
 * exactly one batch on the caller's thread, dispatches it and returns. Otherwise start launches a
 * thread that takes and dispatches batches until stop sets the flag and interrupts it.
 */
package org.obrenix.avrox.messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class LocalReceiver implements Receiver {

    protected final BlockingQueue<List<ByteBuffer>> queue;
    protected final Consumer consumer;
    protected boolean stopped;
    private Thread _thread;
    private boolean blocking;

    public LocalReceiver(BlockingQueue<List<ByteBuffer>> queue, Consumer consumer) {
        // Defaults to the background-thread mode.
        this(queue, consumer, false);
    }

    public LocalReceiver(BlockingQueue<List<ByteBuffer>> queue, Consumer consumer, boolean blocking) {
        this.queue    = queue;
        this.consumer = consumer;
        this.blocking = blocking;
    }

    @Override
    public void start() {
        if (blocking) {
            try {
                List<ByteBuffer> buffers = queue.take();
                dispatch(buffers);
            }catch(Throwable t) {
                t.printStackTrace();
            }
        } else {
            _thread = new Thread(){
                public void run() {
                    while(!stopped) {
                        try {
                            List<ByteBuffer> buffers = queue.take();
                            dispatch(buffers);
                        } catch(InterruptedException e) {
                            if (!stopped) {
                                e.printStackTrace();
                            }
                        } catch(Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            };
            _thread.start();
        }
    }

    @Override
    public void dispatch(List<ByteBuffer> buffers) {
        try {
            consumer.consume(buffers);
        }catch(IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    @Override
    public void stop() {
        this.stopped = true;
        // In blocking mode there is no thread, so stop only sets the flag.
        if (_thread != null) {
            _thread.interrupt();
        }
    }
}
