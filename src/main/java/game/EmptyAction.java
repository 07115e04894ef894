/*
 * Provides an Action whose execute does nothing; the FriendScreen argument is ignored.
 */
package game;

public final class EmptyAction implements Action {

  EmptyAction(FriendScreen parent) {
  }

    public final void execute() {
    }
}
