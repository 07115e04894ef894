/*
 * Action whose execute passes its context and the building's id to Context.assign.
 */
package game;

public final class AssignAction implements Action {

    private Context context;
    private final Building building;

    AssignAction(Context context, Building building) {
        this.context = context;
        this.building = building;
    }

    public final void execute() {
        Context.assign(context, building.id);
    }
}
