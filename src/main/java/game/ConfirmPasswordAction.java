/*
 * Checks the password-change form: boxes 0 and 1 hold the old and new password, box 2 the repeat.
 */
package game;

import game.main.GameMain;

public final class ConfirmPasswordAction implements Action {
	private final CityMapScreen owner;

	ConfirmPasswordAction(CityMapScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		String old = owner.dialogBoxes[0].getText();
		String text = owner.dialogBoxes[1].getText();
		// Either password empty shows error text 1; a repeat that differs shows error text 3, and
		// the dialog stays open in both cases.
		if (old.equals("") || text.equals("")) {
			GameMain.showMessage(ResourcePaths.errorTexts[1]);
		} else if (!text.equals(owner.dialogBoxes[2].getText())) {
			GameMain.showMessage(ResourcePaths.errorTexts[3]);
		} else {
			// Only a valid form is sent, and only then does the dialog close.
			MessageService.getInstance().changePassword(old, text);
			owner.closePasswordDialog();
		}
	}
}
