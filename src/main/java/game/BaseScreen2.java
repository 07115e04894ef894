/*
 * An abstract base for full-screen game screens, keeping the images, cell size and timers that all
 * screens share in static fields. paint either defers to the base canvas or, while a menu, another
 * dialog, an alert or a chat send covers the screen, only resets the clip. It then draws a
 * top-right label, the loading overlay and a badge. paintCached builds the cached backdrop on
 * first use through buildCachedImage. cinitclone sets the static defaults and clears zeroes them.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

public abstract class BaseScreen2 extends BaseCanvas {
    public static int cellSize;
    public static Image panelImage;
    public static Image boardImage;
    public static Image tileImage;
    public static Image iconImage;
    public static Image badgeImage;
    public static Image badgeImageAlt;
    public int mode;
    public static int overlayTimer;
    public static int turnTimeLimit;
    public static int roundIndex;
    public static int scoreIndex;

    public BaseScreen2() {
        this.mode = 0;
    }

    public void setMode(int index, boolean flag) {
        this.mode = index;
    }

    public void setActive(boolean flag) {
        isActive = flag;
    }

    public void enter() {
        GameMain.clearKeys();
        GameMain.currentScreen = this;
        ((Canvas)GameMain.canvas).setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // && binds tighter than ||, so the base paint is skipped if the menu is open, a dialog
        // other than this screen is active, an alert is pending, or a chat send is running while
        // another dialog is active.
        if (GameMain.menu.isOpen || GameMain.activeDialog != null && GameMain.activeDialog != this || GameMain.pendingAlert != null || ChatScreen.sending && GameMain.activeDialog != this) {
            GameMain.resetClip(g);
        } else {
            super.paint(g);
        }

        // While disconnected the fixed label is drawn. Once connected, the online count appears
        // instead, and only on the login and city map screens.
        if (!ServerConnection.getInstance().isConnected()) {
            GameMain.smallFont.drawString(g, "1.8.4", GameMain.topRightPosition.x, GameMain.topRightPosition.y, GameMain.topRightPosition.anchor);
        } else if (GameMain.currentScreen == LoginScreen.instance || GameMain.currentScreen == CityMapScreen.instance) {
            GameMain.smallFont.drawString(g, new StringBuffer(String.valueOf(ServerConnection.getInstance().onlineCount)).toString(), GameMain.topRightPosition.x, GameMain.topRightPosition.y, GameMain.topRightPosition.anchor);
        }

        if (BaseScreen2.overlayTimer > 0) {
            GameMain.loadingOverlay.paint(g);
        }

        if (BaseScreen2.badgeImage != null && canShowBadge()) {
            // Anchor 3 is HCENTER | VCENTER, so the badge is centred on (43, 30), and the second
            // badge is centred on (113, 30) only for build type 9.
            g.drawImage(BaseScreen2.badgeImage, 43, 30, 3);
            if (GameMidlet.buildType == 9) {
                g.drawImage(BaseScreen2.badgeImageAlt, 113, 30, 3);
            }
        }
    }

    public void paintOverlay(Graphics g) {
    }

    public void onSelect(int index) {
    }

    public static void paintBackground(Graphics g) {
        // Tiles are 64x24 pixels, and the +1 covers the leftover strip. For example, a height of
        // 320 gives 13 + 1 = 14 rows, reaching 336 pixels. x << 6 equals x * 64.
        for (int y = 0; y < (GameMain.screenHeight / 24) + 1; y++) {
            for (int x = 0; x < (GameMain.screenWidth / 64) + 1; x++) {
                g.drawImage(BaseScreen2.tileImage, x << 6, y * 24, 0);
            }
        }
    }

    public final void paintCached(Graphics g) {
        if (BaseScreen2.boardImage == null) {
            buildCachedImage();
        }

        g.drawImage(BaseScreen2.boardImage, 0, 0, 0);
    }

    public static void buildCachedImage() {
        int step;
        int i;
        
        if (BaseScreen2.boardImage == null) {
            BaseScreen2.boardImage = Image.createImage(GameMain.screenWidth, GameMain.screenHeight);
        }
        
        Graphics g = BaseScreen2.boardImage.getGraphics();
        paintBackground(g);
        
        // step is a tenth of the larger dimension and serves as both the ring count and the ring
        // spacing. For example, a 240x320 screen gives step 32, so ring i has half-size 32 * i.
        if (GameMain.screenWidth < GameMain.screenHeight) {
            step = GameMain.screenHeight / 10;
        } else {
            step = GameMain.screenWidth / 10;
        }
        
        // Concentric two-tone rectangles around the screen centre.
        i = 0;
        while (i < step) {
            g.setColor(6629892);
            g.drawRect(GameMain.centerX - i * step - 1, GameMain.centerY - i * step, (i * step) << 1, (i * step) << 1);
            g.setColor(13399567);
            g.drawRect(GameMain.centerX - i * step, GameMain.centerY - i * step + 1, (i * step) << 1, (i * step) << 1);
            i++;
        }
    }

    public static void clears() {
        BaseScreen2.cellSize = 0;
        BaseScreen2.panelImage = null;
        BaseScreen2.boardImage = null;
        BaseScreen2.tileImage = null;
        BaseScreen2.iconImage = null;
        BaseScreen2.badgeImage = null;
        BaseScreen2.badgeImageAlt = null;
        BaseScreen2.overlayTimer = 0;
        BaseScreen2.turnTimeLimit = 0;
        BaseScreen2.roundIndex = 0;
        BaseScreen2.scoreIndex = 0;
    }

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        // These defaults differ from the zeros that clears sets: cell size 20 and turn time limit
        // 20.
        BaseScreen2.cellSize = 20;
        BaseScreen2.overlayTimer = 0;
        BaseScreen2.turnTimeLimit = 20;
    }
}
