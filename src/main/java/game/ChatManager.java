/*
 * Single chat overlay holding a list of tabs, each a ConfirmDialog: tab 0 is world chat, and later
 * tabs are private conversations or dialogs with yes and no commands. addMessage opens a tab when
 * needed and counts unread lines while another screen is shown. reset rebuilds the soft keys and
 * the Ui tab bar for currentTab, and paintOverlay draws the screen behind, a shade, then the
 * wrapped lines of the current tab. Typed text comes back through onMessage and goes to world or
 * private chat by tab.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.main.GameMain;
import game.main.GameMidlet;

public final class ChatManager extends BaseScreen2 implements MessageCallback {
	private static ChatManager instance;
	public BaseScreen2 returnScreen;
	public ChatManager view;
	public int currentTab;
	public ConfirmDialog worldChat;
	private Vector tabs = new Vector();
	private int scrollLine;
	private int boxWidth;
	private int boxHeight;
	private MenuItem menuCommand;
	private MenuItem closeCommand;
	private MenuItem latestCommand;

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public ChatManager() {
		// World chat stays tab 0: findTab starts at index 1 and closeTab never removes it.
		worldChat = new ConfirmDialog("Thế giới", -1, null, null, true);
		tabs.addElement(worldChat);
		menuCommand = new MenuItem("Menu", new TabMenuAction(this));
		closeCommand = new MenuItem("Đóng", new ClearTabAction(new TabMenuAction(this)));
		latestCommand = new MenuItem("", new ReloadAction(this));
	}

	public final void open(BaseScreen2 back) {
		// Opening from itself keeps the earlier return screen, so dismiss still goes back there.
		if (back != this) {
			returnScreen = back;
		}
		view = this;
		BaseScreen2.unreadCount = 0;
		enter();
		reset();
	}

	public final void dismiss() {
		ChatScreen.sending = false;
		if (returnScreen != null) {
			returnScreen.enter();
		} else {
			FriendScreen.getInstance().enter();
		}
	}

	public final void openConversation(int id, String name) {
		ConfirmDialog tab = findTab(id);
		if (tab == null) {
			tab = new ConfirmDialog(name, id, null, null, true);
			tabs.addElement(tab);
		}
		currentTab = tabs.indexOf(tab);
		if (GameMain.currentScreen == this) {
			reset();
		}
	}

	private ConfirmDialog findTab(int id) {
		// Only tabs without a yes command count as conversations, so a dialog with the same id is
		// not reused for chat.
		for (int i = 1; i < tabs.size(); i++) {
			ConfirmDialog tab = (ConfirmDialog) tabs.elementAt(i);
			if (tab.id == id && tab.yes == null) {
				return tab;
			}
		}
		return null;
	}

	public final void addMessage(int fromId, String name, String text) {
		ConfirmDialog tab = findTab(fromId);
		if (tab == null) {
			tab = new ConfirmDialog(name, fromId, null, null, true);
			tabs.addElement(tab);
			if (GameMain.currentScreen == this) {
				reset();
			}
		}
		tab.addLine(name + ": " + text);
		if (GameMain.currentScreen != this) {
			// Unread lines are counted only while another screen is shown; open sets the count
			// back to 0.
			++BaseScreen2.unreadCount;
		}
	}

	public final void addDialog(ConfirmDialog dialog) {
		tabs.addElement(dialog);
		if (GameMain.currentScreen == this) {
			reset();
			Ui.getInstance().setValue(1, tabs.size() - 1);
		}
	}

	final void onLine(ConfirmDialog tab) {
		int index = tabs.indexOf(tab);
		// A line in the shown tab scrolls back to the newest lines; a line in another tab marks
		// that tab urgent and highlights it in the bar.
		if (index == currentTab) {
			scrollLine = 0;
		} else {
			tab.urgent = true;
			if (GameMain.currentScreen == this && index >= 0) {
				Ui.getInstance().setValue(1, index);
			}
		}
	}

	public final ConfirmDialog getTab(int index) {
		return (ConfirmDialog) tabs.elementAt(index);
	}

	public final void closeTab(ConfirmDialog tab) {
		if (tab != worldChat) {
			tabs.removeElement(tab);
		}
		// Keeps currentTab in range after a removal; for example, closing the last of 3 tabs moves
		// it to index 1.
		if (currentTab >= tabs.size()) {
			currentTab = tabs.size() - 1;
		}
		reset();
	}

	public final void reset() {
		if (currentTab < 0 || currentTab >= tabs.size()) {
			currentTab = 0;
		}
		ConfirmDialog tab = getTab(currentTab);
		tab.urgent = false;
		scrollLine = 0;
		// Dialog tabs show their own yes and no commands, and chat tabs get the menu, latest and
		// close commands.
		if (tab.yes != null) {
			leftCommand = tab.yes;
			centerCommand = null;
			rightCommand = tab.no;
		} else {
			leftCommand = menuCommand;
			centerCommand = latestCommand;
			rightCommand = closeCommand;
		}
		boxWidth = GameMain.screenWidth - 10;
		boxHeight = GameMain.screenHeight - BaseCanvas.softKeyHeight - 10;
		Ui bar = Ui.getInstance();
		bar.setup(tab.title, boxWidth, boxHeight, tabs.size());
		bar.setLabel(tab.title, currentTab);
		// Each tab still flagged urgent is highlighted again after setup.
		for (int i = 0; i < tabs.size(); i++) {
			if (getTab(i).urgent) {
				bar.setValue(1, i);
			}
		}
	}

	private void selectTab(int step) {
		currentTab += step;
		if (currentTab >= tabs.size()) {
			currentTab = 0;
		}
		if (currentTab < 0) {
			currentTab = tabs.size() - 1;
		}
		reset();
	}

	public final void update() {
		if (returnScreen != null) {
			returnScreen.update();
		}
	}

	public final void handleInput() {
		if (GameMain.isKeyPressed(4)) {
			selectTab(-1);
		} else if (GameMain.isKeyPressed(6)) {
			selectTab(1);
		} else if (GameMain.isKeyPressed(2)) {
			// scrollLine counts rows up from the newest one, so the up key moves into older lines.
			++scrollLine;
		} else if (GameMain.isKeyPressed(8) && scrollLine > 0) {
			--scrollLine;
		}
		Ui bar = Ui.getInstance();
		// A tap on the tab header steps one tab left or right, depending on the half of the screen
		// it falls in.
		if (GameMain.pointerPressed && GameMain.isPointerIn(bar.x, bar.y, boxWidth, Ui.headerHeight)) {
			GameMain.pointerPressed = false;
			selectTab(GameMain.pointerX < GameMain.centerX ? -1 : 1);
		}
		super.handleInput();
	}

	public final void handleKey(int keyCode) {
		// Keys start typing only in tabs that take input; this screen is passed as the callback
		// that receives the text.
		if (getTab(currentTab).input) {
			ChatScreen.getInstance().startTyping(keyCode, this);
		}
	}

	public final void onMessage(String text) {
		if (text.trim().equals("")) {
			return;
		}
		ConfirmDialog tab = getTab(currentTab);
		if (tab == worldChat) {
			PacketSender.getInstance().sendChat(text);
		} else if (tab.yes == null) {
			MessageService.getInstance().sendPrivate(tab.id, text);
			tab.addLine(GameMidlet.player.name + ": " + text);
		}
	}

	public final void paint(Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g) {
		if (returnScreen != null) {
			returnScreen.paintOverlay(g);
		}
		GameMain.resetClip(g);
		GameMain.paintShade(g);
		Ui bar = Ui.getInstance();
		bar.paint(g);
		int x = bar.x + 5;
		int top = bar.y + Ui.headerHeight + BaseCanvas.margin;
		int height = bar.y + boxHeight - top - BaseCanvas.margin;
		int lineHeight = GameMain.smallFont.getHeight() + 1;
		Vector rows = new Vector();
		ConfirmDialog tab = getTab(currentTab);
		for (int i = 0; i < tab.lines.size(); i++) {
			String[] parts = GameMain.smallFont.wrap((String) tab.lines.elementAt(i), boxWidth - 14);
			for (int j = 0; j < parts.length; j++) {
				rows.addElement(parts[j]);
			}
		}
		int visible = height / lineHeight;
		// Clamps scrolling so the oldest row never moves below the top; for example, 30 rows with
		// 10 visible allow scrollLine 0 to 20, showing rows 20-29 down to rows 0-9.
		if (scrollLine > rows.size() - visible) {
			scrollLine = rows.size() - visible;
		}
		if (scrollLine < 0) {
			scrollLine = 0;
		}
		// When the text overflows the box, the newest row is drawn at the bottom.
		int last = rows.size() - scrollLine;
		int first = last - visible;
		if (first < 0) {
			first = 0;
		}
		g.setClip(x, top, boxWidth - 10, height);
		for (int i = first; i < last; i++) {
			GameMain.smallFont.drawString(g, (String) rows.elementAt(i), x, top + (i - first) * lineHeight, 0);
		}
		if (rows.size() == 0 && tab.input) {
			GameMain.smallFont.drawString(g, "Bấm phím để chat", x, top, 0);
		}
		GameMain.resetClip(g);
	}
}
