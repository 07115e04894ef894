/*
 * Titled dialog with yes and no entries, an input flag and a list of text lines.
 */
package game;

import java.util.Vector;

public final class ConfirmDialog {
	public String title;
	public int id;
	public MenuItem yes;
	public MenuItem no;
	public boolean input;
	public boolean urgent;
	public Vector lines = new Vector();

	public ConfirmDialog(String title, int id, MenuItem yes, MenuItem no, boolean input) {
		this.title = title;
		this.id = id;
		this.yes = yes;
		this.no = no;
		this.input = input;
	}

	/**
	 * Replaces every line with the single text.
	 */
	public final void setMessage(String text) {
		lines.removeAllElements();
		lines.addElement(text);
	}

	public final void addLine(String line) {
		lines.addElement(line);
		if (lines.size() > 40) {
			lines.removeElementAt(0);
		}
		ChatManager.getInstance().onLine(this);
	}
}
