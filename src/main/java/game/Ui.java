/*
 * Keeps one shared panel's layout and tab state, drawn through the painter's drawTabbedPanel, plus
 * static helpers for frames, borders, fills and a pulsing pair of sprite frames. setup must run
 * before setValue or setLabel, since it sizes the header, cells, bar and the values and heights
 * arrays; setLabel then selects an entry and scrolls the visible window to it. The static
 * initializer loads the sprites, and palette must be assigned before drawFrame or drawBorder.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;

public final class Ui {

    public static Sprite barTexture;
    public static Sprite fillTexture;
    public static Ui instance;
    public static int[] palette;
    public int value;
    public int width;
    public int x;
    public int y;
    private int count;
    public int barWidth;
    public int cellHeight;
    public int current;
    public int first;
    private int visible;
    private int[] values;
    public int[] heights;
    private String label;
    public static byte headerHeight;
    private static int pulseCounter;

    public Ui() {
        cellHeight = 10;
        first = 0;
    }

    public static void cinitclone() {
        PackedResources.load("/effect.av");

        Sprite.load("round", 8, 8);
        barTexture = Sprite.load("arrowup", 9, 6);
        fillTexture = Sprite.load("ar2", 4 * BaseCanvas.scale, 6 * BaseCanvas.scale);

        PackedResources.release();
        pulseCounter = 0;
    }

    public static Ui getInstance() {
        if (instance == null) {
            instance = new Ui();
        }

        return instance;
    }

    /**
     * Header is 24 px plus 6 per extra scale step, but at least font height plus 4 px per scale;
     * cells are 17 px with touch, else 10, times scale. A label wider than width − 50 is cut to 10
     * characters. visible counts cells beside the bar: width 200, barWidth 60, cellHeight 10 gives
     * 14. Null text keeps the previous label and bar width.
     */
    public final void setup(String text, int width, int value, int count) {
        if ((headerHeight = (byte) (24 + (BaseCanvas.scale - 1) * 6)) < GameMain.font.getHeight() + 4 * BaseCanvas.scale) {
            headerHeight = (byte) (GameMain.font.getHeight() + 4 * BaseCanvas.scale);
        }

        if (GameMain.touchInput != null && GameMain.touchEnabled) {
            cellHeight = 17;
        } else {
            cellHeight = 10;
        }

        cellHeight *= BaseCanvas.scale;
        this.width = width;
        this.value = value;
        this.count = count;
        if (text != null) {
            this.label = text;

            if (GameMain.font.getWidth(this.label) > this.width - 50) {
                this.label = this.label.substring(0, Math.min(10, this.label.length()));
            }

            this.barWidth = GameMain.font.getWidth(this.label) + 10 + (BaseCanvas.scale - 1) * 70;
        }

        // The bar never drops below 40 px, even when text is null.
        if (barWidth < 40) {
            barWidth = 40;
        }

        layout();
        current = 0;
        values = new int[this.count];
        heights = new int[this.count];

        for (int index = 0; index < this.count; ++index) {
            values[index] = 0;
        }

        visible = (this.width - barWidth) / cellHeight;
        first = 0;
    }

    public final void layout() {
        // Centres the panel above the soft keys, using value as its height.
        x = GameMain.centerX - width / 2;
        y = (GameMain.screenHeight - BaseCanvas.softKeyHeight) / 2 - value / 2;
    }

    /**
     * The selected index is skipped, keeping the value setLabel gave it; others get v and a height
     * from Random.nextInt(20).
     */
    public final void setValue(int v, int i) {
        if (i != current) {
            values[i] = v;
            heights[i] = Random.nextInt(20);
        }

    }

    /**
     * Zeroes the chosen entry, widens the bar if the label needs room, then scrolls first to show
     * the selection. Example: visible 4, value 6 gives first 3, showing 3..6; selecting 1 next
     * sets first to 1.
     */
    public final void setLabel(String s, int value) {
        int l;

        if (values != null && value < values.length) {
            values[value] = 0;
        }

        this.label = s;

        if ((l = GameMain.font.getWidth(this.label) + 10) > barWidth) {
            barWidth = l;
            visible = (width - barWidth) / cellHeight;
        }

        current = value;

        if (current >= visible && visible > 0) {
            first = current - (visible - 1);
        }

        if (current < first) {
            first = current;
        }

    }

    /**
     * Both arrays come back zeroed at the new size; current and first are left unchanged.
     */
    public final void setCount(int count) {
        values = new int[count];
        heights = new int[count];
        this.count = count;
    }

    public final void paint(Graphics g) {
        GameMain.painter.drawTabbedPanel(g, x, y, value, width, current, first, cellHeight, barWidth, headerHeight, count, visible, heights, values, label);
    }

    /**
     * Inner box is inset 3 px; palette needs at least four colours.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        GameMain.painter.drawRoundedBox(g, x, y, width, height, palette[0], palette[1], 0);

        GameMain.painter.drawRoundedBox(g, x + 3, y + 3, width - 6, height - 6, palette[2], palette[3], 1);
    }

    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        fillRect(x, y, width, height, 14279153, g);
    }

    /**
     * The frames sit at either end of the span and move outward 0, 1, then 2 px as pulseCounter
     * cycles 0..14. The counter is shared and advances on every call, so several pulses per frame
     * all speed up.
     */
    public static void drawPulse(Graphics g, int frame, int x, int y, int width) {
        fillTexture.drawFrame(frame, x - pulseCounter / 5, y, 0, g);
        fillTexture.drawFrame(frame, x + width + pulseCounter / 5, y, 3, g);

        if (++pulseCounter >= 15) {
            pulseCounter = 0;
        }

    }

    /**
     * Fills with palette[0], then draws three nested outlines one pixel apart, the outermost in
     * palette[2].
     */
    public static void drawBorder(Graphics g, int x, int y, int width, int height) {
        fillRect(x, y, width, height, palette[0], g);

        g.setColor(palette[2]);

        g.drawRect(x, y, width, height);

        g.setColor(12450472);

        g.drawRect(x + 1, y + 1, width - 2, height - 2);

        g.setColor(5738823);

        g.drawRect(x + 2, y + 2, width - 4, height - 4);
    }

    public static void fillRect(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);

        g.fillRect(x, y, width, height);
    }

    /**
     * palette becomes null here, so it must be set again before frames or borders are drawn.
     */
    public static void clears() {
        barTexture = null;
        fillTexture = null;
        instance = null;
        palette = null;
        headerHeight = 0;
        pulseCounter = 0;
    }

    static {
        Static.regClass(25); // Ui
        cinitclone();
    }
}
