/*
 * Declares the hook that fills a FocusCommandReceiver's injected fields.
 */
package app.friday.core.focus.debug;

public interface FocusCommandReceiver_GeneratedInjector {
  void injectFocusCommandReceiver(FocusCommandReceiver focusCommandReceiver);
}
