/*
 * Executing the action reopens the owning GameRoom's menu through showMenu.
 */
package game;

public final class RefreshAction implements Action {

  private GameRoom owner;

  RefreshAction(GameRoom owner) {
    this.owner = owner;
  }

  public final void execute() {
    owner.showMenu();
  }
}
