/*
 * Resumes the shared session; the screen passed to the constructor is ignored.
 */
package game;

public final class ResumeAction implements Action {
    ResumeAction(CityMapScreen screen) {
    }
    
    public final void execute() {
        Session.getInstance().resume();
    }
}
