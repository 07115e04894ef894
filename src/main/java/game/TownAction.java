/*
 * Action that calls Context.selectBuilding with its owner, the stored building's id and the
 * constant 4.
 */
package game;

public final class TownAction
  implements Action
{
  private Context owner;
  private final Building building;
  
  TownAction(Context context, Building building)
  {
    this.owner = context;
    this.building = building;
  }
  
  public final void execute()
  {
    Context.selectBuilding(this.owner, this.building.id, 4);
  }
}
