/*
 * Singleton signal handler with an empty handle method, so registering it for a signal makes that
 * signal be ignored.
 */
package signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalHandlerHolder implements SignalHandler {
  public final static SignalHandlerHolder instance = new SignalHandlerHolder();

  private SignalHandlerHolder() {
  }

  // Ignores the signal.
  @Override
  public void handle(Signal signal) {
  }
}
