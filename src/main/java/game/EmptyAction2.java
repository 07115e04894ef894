/*
 * Action whose execute does nothing; the constructor ignores its context argument.
 */
package game;

public final class EmptyAction2 implements Action {

    EmptyAction2(Context context) {
    }

    public final void execute() {
    }
}
