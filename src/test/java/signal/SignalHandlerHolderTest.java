/*
 * Installs SignalHandlerHolder.instance for SIGHUP, raises the signal, waits, and restores the
 * handler that was there before.
 */
package signal;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class SignalHandlerHolderTest {
    @Test
    public void installedHandlerSwallowsTheSignal() throws Exception {
        Signal hangUp = new Signal("HUP");
        SignalHandler previous = Signal.handle(hangUp, SignalHandlerHolder.instance);
        Signal.raise(hangUp);
        // Unhandled, SIGHUP would end this JVM before the test finishes.
        Thread.sleep(500);
        // Signal.handle returns the handler it replaces, so this proves ours was still installed
        // after the signal.
        assertSame(SignalHandlerHolder.instance, Signal.handle(hangUp, previous));
    }
}
