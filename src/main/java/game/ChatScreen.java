/*
 * Singleton chat input screen with close, send and clear soft keys around a 40-character input box
 * laid out along the bottom edge. startTyping feeds the first key to the box and, if that yields
 * text, sets the shared sending flag and stores the callback target. After that, handleKey passes
 * keys to the box until its text is empty again.
 */
package game;

import game.main.GameMain;
import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends BaseCanvas {
	public static ChatScreen instance;
	public InputField chatBox;
	public static boolean sending;
	public MessageCallback pendingTarget;
	long lastTime;

	// register the class and reset its static state
	static {
		Static.regClass(39);
		cinitclone();
	}

	public static void cinitclone() {
		sending = false;
	}

	protected ChatScreen() {
		this.leftCommand = new MenuItem("Đóng", new CloseChatAction(this));
		this.centerCommand = new MenuItem("Chat", new SendChatAction(this));
		this.rightCommand = new MenuItem("Xóa", new ClearChatAction(this));
		this.chatBox = new InputField();
		this.layoutBox();
		// Relies on layoutBox having set the width first: with a 240 wide screen the width is 230,
		// so x is (240 - 230) / 2 = 5.
		this.chatBox.x = (GameMain.screenWidth - this.chatBox.width) / 2;
		this.chatBox.setMaxLength(40);
		this.chatBox.setFocused(true);
	}

	public final void layoutBox() {
		// Sits 5 pixels above the soft key bar.
		this.chatBox.y = GameMain.screenHeight - BaseCanvas.softKeyHeight - this.chatBox.height - 5;
		this.chatBox.width = GameMain.screenWidth - 10;
	}

	public final void handleKey(int keyCode) {
		// Keys reach the box only after startTyping has begun a message; once the text is erased
		// the flag drops and later keys are ignored.
		if(sending) {
			this.chatBox.handleKey(keyCode);
		}

		if(this.chatBox.getText().equals("")) {
			sending = false;
		}

	}

	public static ChatScreen getInstance() {
		if(instance == null) {
			return instance = new ChatScreen();
		} else {
			return instance;
		}
	}

	public final void startTyping(int keyCode, MessageCallback target) {
		// A key that arrives while a dialog is open starts nothing.
		if(GameMain.activeDialog != null) {
			;
		} else {
			this.chatBox.handleKey(keyCode);
			if(!this.chatBox.getText().equals("")) {
				this.pendingTarget = target;
				sending = true;
			}

		}
	}

	public final void onExit() {
		this.chatBox.reset();
		super.onExit();
	}

	public final void paint(Graphics g) {
		if (GameMain.activeDialog == null) {
			super.paint(g);
		}
		this.chatBox.paint(g);
	}

	/**
	 * The next getInstance call builds a fresh screen.
	 */
	public static void clears() {
		instance = null;
		sending = false;
	}
}
