/*
 * Declares the method through which a Dagger component fills a ShareActivity's fields.
 */
package app.friday.share;

public interface ShareActivity_GeneratedInjector {
  void injectShareActivity(ShareActivity shareActivity);
}
