/*
 * Declares the one hook through which the graph fills a BlockerCommandReceiver's fields.
 */
package app.friday.core.blocker.debug;

public interface BlockerCommandReceiver_GeneratedInjector {
  void injectBlockerCommandReceiver(BlockerCommandReceiver blockerCommandReceiver);
}
