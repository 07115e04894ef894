/*
 * Back key of the city menu: an expanded group collapses, resets the sub-index to 0, relays out
 * and scrolls to the selection; otherwise it returns to the login screen.
 */
package game;

public final class CityCloseAction implements Action {
	private final CitySelectMenu owner;

	CityCloseAction(CitySelectMenu owner) {
		this.owner = owner;
	}

	public final void execute() {
		if (CitySelectMenu.isExpanded(this.owner)) {
			CitySelectMenu.setExpanded(this.owner, false);
			this.owner.subIndex = 0;
			this.owner.initLayout();
			CitySelectMenu.scrollToSelection(this.owner);
		} else {
			LoginScreen.getInstance().enter();
		}
	}
}
