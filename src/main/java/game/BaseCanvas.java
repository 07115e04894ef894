/*
 * Base screen for the game's canvas. Static fields hold soft-key layout, badge counts and popup
 * state shared by every screen, and instance fields hold each screen's three soft-key commands,
 * cursor and drag flag. Most methods are empty hooks for subclasses to override. handleInput maps
 * keys and taps to one of the three commands and runs its action, and paint draws their labels.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas {
	public static int scale = 1;
	public static int margin = 5;
	public static int softKeyHeight;
	public static int softKeyWidth;
	public static int itemHeight = 20;
	public static boolean touchEnabled;
	public static Image statusIcon;
	public static int statusCount;
	public static int unreadCount;
	public static Object popup;
	public static Object layoutCache;

	public MenuItem leftCommand;
	public MenuItem centerCommand;
	public MenuItem rightCommand;
	public int cursor;
	public boolean moving;
	public boolean isActive;

	public void update() {
	}

	public void handleInput() {
		MenuItem command = null;
		if (GameMain.isKeyPressed(12)) {
			command = leftCommand;
		} else if (GameMain.isKeyPressed(13)) {
			command = rightCommand;
		} else if (GameMain.isKeyPressed(5)) {
			// The center key (key 5) falls back to the right command when the screen has no center
			// command.
			command = centerCommand != null ? centerCommand : rightCommand;
		} else if (GameMain.pointerReleased && GameMain.touchEnabled) {
			int slot = GameMain.painter.findTouchedSlot();
			command = slot == 0 ? leftCommand : slot == 1 ? centerCommand : slot == 2 ? rightCommand : null;
			// Any slot that is hit consumes the release, even one without a command, so later
			// handlers in the same frame do not see the tap.
			if (slot >= 0) {
				GameMain.pointerReleased = false;
			}
		}
		if (command != null && command.action != null) {
			command.action.execute();
		}
	}

	public void handleKey(int keyCode) {
	}

	public void paint(Graphics g) {
		GameMain.resetClip(g);
		GameMain.painter.drawSoftKeyLabels(g, leftCommand, centerCommand, rightCommand);
	}

	public void paintOverlay(Graphics g) {
	}

	public void onExit() {
	}

	public void onResume() {
	}

	public void select(int index, boolean confirm) {
		cursor = index;
	}

	public void setDragging(boolean dragging) {
		moving = dragging;
	}

	public void layout() {
	}

	public boolean canShowBadge() {
		return false;
	}

	public static void relayoutPopup() {
	}
}
