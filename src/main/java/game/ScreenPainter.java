/*
 * Draws the game's shared widgets (input fields, rounded boxes, tabbed panels, soft-key labels, a
 * status counter, a screen shade) and playing cards, and computes the layout values other screens
 * read back. Images and sprites come from packed resource archives, each loaded between a
 * PackedResources.load and release call: tab and corner sprites when the class initialises, card
 * artwork lazily in loadCardImages, which must have run before any card drawing method.
 * layoutScreen writes soft-key geometry into GameMain, BaseCanvas and BaseScreen2 fields that
 * drawSoftKeyLabels, drawSoftKeyBar and findTouchedSlot read later. Card drawing treats the card's
 * x and y as the centre of its image.
 */
package game;

import game.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenPainter {
    /**
     * Sprite of 8x8 frames: four corner frames per box style for drawRoundedBox, plus the tab
     * corner frames starting at index 4.
     */
    private static Sprite cardBackground;
    private static Image cardFaceImage;
    private static Image cardHighlightImage;
    private static Image cardSelectedImage;
    /**
     * Fourteen images loaded as c0 to c13; index 12 is replaced by the four-way mirrored image
     * shown for cards with cardId -1.
     */
    private static Image[] cardImages;
    /**
     * Two corner sprite sets of 8x9 frames, chosen per card by card.spriteSet and indexed by the
     * card's current face.
     */
    private static Sprite[] cardSprites;
    // One entry per card face: triples of (image index, x offset, y offset).
    private static byte[][] cardLayouts;
    /**
     * A one-pixel-high row cached between calls and rebuilt only when the screen width changes.
     */
    private static Image shade;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        // The layout table is plain data built here, so clears nulls it and only this method
        // rebuilds it.
        cardLayouts = new byte[][] { new byte[] { 4, 6, 17, 0, 27, 14, 0, 27, 36 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 27, 36 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 36, 0, 37, 36, 0, 27, 30 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 36 }, new byte[] { 4, 6, 17, 0, 17, 13, 0, 37, 13, 0, 17, 28, 0, 37, 28, 0, 27, 20 }, new byte[] { 4, 6, 17, 8, 27, 36 }, new byte[] { 4, 6, 17, 9, 27, 36 }, new byte[] { 4, 6, 17, 10, 27, 36 }, new byte[] { 4, 6, 17, 0, 27, 36 }, new byte[] { 4, 6, 17, 0, 27, 14 } };
        InputField.mode = 0;
        // Both Sprite.load calls read from this archive, so they must sit between the load and the
        // release.
        PackedResources.load("/effect.av");
        InputField.tabs = Sprite.load("tb", 4, 19);
        cardBackground = Sprite.load("round", 8, 8);
        PackedResources.release();
        Ui.palette = new int[] { 6201499, 2378578, 8705740, 2716523, 16701696, 7042560 };
    }

    public final void drawInputField(Graphics g, int x, int y, int width, int height, InputField field, boolean focused) {
        // Both branches draw left and right cap frames and stacked horizontal strips; the focused
        // pair uses tab frames 2 and 3 and strips one pixel wider.
        if (!focused) {
            InputField.tabs.drawFrame(0, x + 1, y + 1, 0, g);
            InputField.tabs.drawFrame(1, x + width - 5, y + 1, 0, g);
            Ui.fillRect(x + 4, y + 2, width - 9, 1, 11074288, g);
            // Plain g.fillRect calls draw with whatever colour the preceding Ui.fillRect left on
            // the Graphics.
            g.fillRect(x + 4, y + 18, width - 9, 1);
            Ui.fillRect(x + 4, y + 3, width - 9, 1, 2704964, g);
            Ui.fillRect(x + 4, y + 4, width - 9, 1, 5014141, g);
            Ui.fillRect(x + 4, y + 5, width - 9, 13, 6201499, g);
        } else if (focused) {
            InputField.tabs.drawFrame(2, x + 1, y + 1, 0, g);
            InputField.tabs.drawFrame(3, x + width - 5, y + 1, 0, g);
            Ui.fillRect(x + 4, y + 1, width - 8, 2, 2716523, g);
            g.fillRect(x + 4, y + 18, width - 8, 2);
            Ui.fillRect(x + 4, y + 3, width - 8, 1, 2704964, g);
            Ui.fillRect(x + 4, y + 4, width - 8, 1, 5014141, g);
            Ui.fillRect(x + 4, y + 5, width - 8, 13, 6201499, g);
            // The hint badge shows for under two seconds after InputField.lastTime, both counted
            // in whole seconds from the system clock.
            if ((int)(System.currentTimeMillis() / 1000L) - InputField.lastTime < 2) {
                int hintWidth = GameMain.hintFont.getWidth(InputField.hints[InputField.hintIndex]);
                // The clip is widened to the full screen so the badge is not cut off by a clip set
                // on an earlier call.
                g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                Ui.fillRect(x + width - hintWidth - 4, y + 4, hintWidth + 1, height - 7, 8969676, g);
                Ui.fillRect(x + width - hintWidth - 4, y + 4, hintWidth + 1, 1, 5614233, g);
                GameMain.hintFont.drawString(g, InputField.hints[InputField.hintIndex], x + width - 3, y + 3, 1);
            }
        }

        // The clip is then narrowed to the field interior so long text and the cursor stay inside
        // the box.
        g.setClip(x + 3, y + 1, width - 8, height - 2);
        g.setColor(0);
        // An empty field shows its hint in the hint font; text is centred vertically using the
        // input font's height, e.g. height 20 and font height 12 give y + 4.
        if (field.text.equals("")) {
            GameMain.hintFont.drawString(g, field.hint, field.padding + x + 5, y + (height - GameMain.inputFont.getHeight()) / 2, 0);
        } else {
            GameMain.inputFont.drawString(g, field.text, field.padding + x + 5, y + (height - GameMain.inputFont.getHeight()) / 2 + 1, 0);
        }

        // The cursor blinks on for five ticks and off for five (blinkTick / 5 even), but stays
        // solid while blinkOffset is positive.
        if (field.isFocused() && field.state == 0 && (field.blinkOffset > 0 || (field.blinkTick / 5) % 2 == 0)) {
            g.setColor(16777215);
            // The cursor's x is the width of the text before the cursor index, so the cursor must
            // lie within 0 and text.length().
            g.fillRect(x + field.padding + 5 + GameMain.inputFont.getWidth(field.text.substring(0, field.cursor)) - 1 + 1, y + (height - InputField.lineHeight) / 2 + 2, 1, height - 5 * BaseCanvas.scale);
        }
    }

    public final void drawRoundedBox(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor, int style) {
        // Each style owns four consecutive frames, so style 1 uses frames 4 to 7 for the top-left,
        // top-right, bottom-left and bottom-right corners.
        cardBackground.drawFrame(0 + (style << 2), x, y, 0, g);
        cardBackground.drawFrame(1 + (style << 2), x + width - 8, y, 0, g);
        cardBackground.drawFrame(2 + (style << 2), x, y + height - 8, 0, g);
        cardBackground.drawFrame(3 + (style << 2), x + width - 8, y + height - 8, 0, g);
        // The fill is three bands: top and bottom strips between the corners and a full-width
        // middle band; the border is then four one-pixel lines that skip the corners.
        Ui.fillRect(x + 8, y, width - 16, 8, fillColor, g);
        g.fillRect(x + 8, y + height - 8, width - 16, 7);
        g.fillRect(x, y + 8, width, height - 16);
        Ui.fillRect(x + 8, y, width - 16, 1, borderColor, g);
        g.fillRect(x + 8, y + height - 1, width - 16, 1);
        g.fillRect(x, y + 8, 1, height - 16);
        g.fillRect(x + width - 1, y + 8, 1, height - 16);
    }

    public final void drawTabbedPanel(Graphics g, int x, int y, int height, int width, int selected, int first, int spacing, int tabWidth, int tabHeight, int tabCount, int visibleCount, int[] timers, int[] styles, String label) {
        // Tabs overlap, so they are drawn from both ends toward the selected tab, which is painted
        // last and lies on top.
        int style = 0;
        GameMain.resetClip(g);
        GameMain.painter.drawRoundedBox(g, x, y, width, height, Ui.palette[0], Ui.palette[1], 0);

        for(int tab = first; tab < selected; ++tab) {
            // Each tab's timer advances once per call and wraps from 21 to 0, a cycle of 21 calls.
            ++timers[tab];
            if (timers[tab] > 20) {
                timers[tab] = 0;
            }

            style = styles[tab];
            // The tab's highlight style applies only while its timer is 0 to 5, giving a flash on
            // 6 of every 21 calls; otherwise style 0 is used.
            if (timers[tab] > 5) {
                style = 0;
            }

            cardBackground.drawFrame(style + 4, x + 3 + (tab - first) * spacing, y + 3, 0, g);
            // Fill and border colours are picked from the palette by style / 2, so styles 0 and 1
            // share colours 2 and 3.
            Ui.fillRect(x + 11 + (tab - first) * spacing, y + 3, tabWidth - 16, tabHeight - 2, Ui.palette[2 + (style / 2)], g);
            g.fillRect(x + 3 + (tab - first) * spacing, y + 11, tabWidth - 1, tabHeight);
            Ui.fillRect(x + 11 + (tab - first) * spacing, y + 3, tabWidth - 16, 1, Ui.palette[3 + (style / 2)], g);
            g.fillRect(x + 3 + (tab - first) * spacing, y + 11, 1, y + tabHeight + 1);
            g.fillRect(x + 2 + tabWidth + (tab - first) * spacing, y + 11, 1, y + tabHeight + 1);
        }

        // With enough tabs the window ends at first + visibleCount, e.g. first 2 and visibleCount
        // 4 give tabs 2 to 5; otherwise it ends at tabCount.
        int end = tabCount >= visibleCount ? visibleCount + first : tabCount;

        for(int tab = end - 1; tab >= selected; --tab) {
            ++timers[tab];
            if (timers[tab] > 20) {
                timers[tab] = 0;
            }

            style = styles[tab];
            if (timers[tab] > 5) {
                style = 0;
            }

            // Only the selected tab gets a left corner in this loop; the tabs to its right show
            // just a right corner, the part not covered by their left neighbour.
            if (tab == selected) {
                cardBackground.drawFrame(style + 4, x + 3 + (tab - first) * spacing, y + 3, 0, g);
            }

            cardBackground.drawFrame(style + 5, x + 3 + tabWidth - 8 + (tab - first) * spacing, y + 3, 0, g);
            Ui.fillRect(x + 11 + (tab - first) * spacing, y + 3, tabWidth - 16, 8, Ui.palette[2 + (style / 2)], g);
            g.fillRect(x + 3 + (tab - first) * spacing, y + 11, tabWidth - 1, 15);
            Ui.fillRect(x + 11 + (tab - first) * spacing, y + 3, tabWidth - 16, 1, Ui.palette[3 + (style / 2)], g);
            g.fillRect(x + 3 + (tab - first) * spacing, y + 11, 1, 20);
            g.fillRect(x + 2 + tabWidth + (tab - first) * spacing, y + 11, 1, 15);
        }

        // The inner body box is drawn after the tabs, and the rectangle below it covers the body's
        // top border under the selected tab so the tab joins the body.
        GameMain.painter.drawRoundedBox(g, x + 3, y + tabHeight, width - 6, height - tabHeight - 3, Ui.palette[2], Ui.palette[3], 1);
        Ui.fillRect(x + 4 + (selected - first) * spacing, y + tabHeight / 2, tabWidth - 2, tabHeight, Ui.palette[2], g);
        GameMain.hintFont.drawString(g, label, x + 3 + tabWidth / 2 + (selected - first) * spacing, y + tabHeight / 2 - GameMain.hintFont.getHeight() / 2, 2);
    }

    public final void drawSoftKeyBar(Graphics g) {
        g.setColor(0);
        // Drawn starting at screenHeight, which in touch mode layoutScreen has already reduced by
        // the bar height, so the bar fills the reserved strip below.
        g.fillRect(0, GameMain.screenHeight, GameMain.screenWidth, GameMain.softKeyBarHeight);
    }

    public final void drawSoftKeyLabels(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        drawSoftKeyBar(g);
        // 17 is used when no touch bar was reserved; otherwise the label is centred in the bar,
        // e.g. bar 33 and font height 12 give 16 + 6 = 22.
        int labelOffset = 17;
        if (GameMain.softKeyBarHeight != 0) {
            labelOffset = GameMain.softKeyBarHeight / 2 + GameMain.softKeyFont.getHeight() / 2;
        }

        if (left != null) {
            // Labels are drawn with anchor 2; the left one is shifted right and the right one left
            // by half a soft-key width, and a null item leaves its slot blank.
            GameMain.softKeyFont.drawString(g, left.text, GameMain.softKeyPositions[0].x + GameMain.softKeyLabelOffsets[0] + BaseScreen2.softKeyWidth / 2, GameMain.screenHeight - labelOffset + GameMain.softKeyBarHeight, 2);
        }

        if (center != null) {
            GameMain.softKeyFont.drawString(g, center.text, GameMain.softKeyPositions[1].x + GameMain.softKeyLabelOffsets[1], GameMain.screenHeight - labelOffset + GameMain.softKeyBarHeight, 2);
        }

        if (right != null) {
            GameMain.softKeyFont.drawString(g, right.text, GameMain.softKeyPositions[2].x + GameMain.softKeyLabelOffsets[2] - BaseScreen2.softKeyWidth / 2, GameMain.screenHeight - labelOffset + GameMain.softKeyBarHeight, 2);
        }

    }

    public final void drawBox(Graphics g, int x, int y, int width, int height) {
        Ui.drawFrame(g, x, y, width, height);
    }

    public final void loadCardImages() {
        // cardFaceImage is assigned near the end of loading, so a non-null value means everything
        // was loaded and the method returns at once.
        if (cardFaceImage != null) {
            return;
        }

        PackedResources.load("/card.av");
        cardImages = new Image[14];
        cardSprites = new Sprite[2];

        int index;
        for(index = 0; index < 14; ++index) {
            cardImages[index] = PackedResources.loadImage(new StringBuffer("c").append(index).toString());
        }

        int width = cardImages[12].getWidth();
        int height = cardImages[12].getHeight();
        // The card back is built from one quarter mirrored into all four corners.
        Image buffer = Image.createImage(width << 1, height << 1);
        Graphics bufferGraphics = buffer.getGraphics();
        bufferGraphics.setColor(-523560);
        bufferGraphics.fillRect(0, 0, width << 1, height << 1);
        bufferGraphics.drawImage(cardImages[12], 0, 0, 0);
        // Transform 2 mirrors the quarter into the top right, transform 1 flips it vertically into
        // the bottom left, and transform 3 rotates it 180 degrees into the bottom right.
        bufferGraphics.drawRegion(cardImages[12], 0, 0, width, height, 2, width, 0, 0);
        bufferGraphics.drawRegion(cardImages[12], 0, 0, width, height, 1, 0, height, 0);
        bufferGraphics.drawRegion(cardImages[12], 0, 0, width, height, 3, width, height, 0);
        // Only the assembled image is kept in slot 12; the working buffer and its Graphics are not
        // stored.
        Image cardBack = Random.copyImage(buffer);
        cardImages[12] = cardBack;

        for(index = 0; index < 2; ++index) {
            cardSprites[index] = new Sprite(PackedResources.loadImage(index == 0 ? "f" : "g"), 8, 9);
        }

        cardFaceImage = PackedResources.loadImage("cb");
        cardHighlightImage = PackedResources.loadImage("cb1");
        cardSelectedImage = PackedResources.loadImage("cb2");
        PackedResources.release();
    }

    public final void drawCardBack(Graphics g, Card card) {
        // A cardId of -1 shows only the assembled image in slot 12; otherwise a base image plus
        // icons is drawn with its top-left corner 27 left and 36 above the card's centre.
        if (card.cardId == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardHighlightImage, card.x - 27, card.y - 36, 0);
            drawCardIcons(g, card);
        }
    }

    public final void drawCardFace(Graphics g, Card card) {
        if (card.cardId == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardFaceImage, card.x - 27, card.y - 36, 0);
            drawCardIcons(g, card);
        }
    }

    // Draws only the first layout entry and the corner sprite.
    private static void drawCardIcons(Graphics g, Card card) {
        int index = 0;
        // The loop stops once index reaches 3, after reading exactly one triple.
        while (index < 2) {
            int image = cardLayouts[card.faces[card.current]][index++];
            if (image == 0 || image == 4) {
                image += card.tier;
            }

            if (card.tier == 0 && card.faces[card.current] == 11 && image == 0) {
                image = 11;
            }

            byte offsetX = cardLayouts[card.faces[card.current]][index++];
            byte offsetY = cardLayouts[card.faces[card.current]][index++];
            g.drawImage(cardImages[image], card.x - 27 + offsetX, card.y - 36 + offsetY, 3);
        }

        // The corner sprite frame equals the face number, drawn at 5 and 7 pixels in from the
        // top-left corner.
        cardSprites[card.spriteSet].drawFrame(card.faces[card.current], card.x - 27 + 5, card.y - 36 + 7, 0, 3, g);
    }

    public final void drawCardFull(Graphics g, Card card) {
        if (card.cardId == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardFaceImage, card.x - 27, card.y - 36, 0);

            int index = 0;
            // Unlike drawCardIcons, every triple of the face's layout is drawn.
            while (index < cardLayouts[card.faces[card.current]].length) {
                int image = cardLayouts[card.faces[card.current]][index++];
                if (image == 0 || image == 4) {
                    image += card.tier;
                }

                if (card.tier == 0 && card.faces[card.current] == 11 && image == 0) {
                    image = 11;
                }

                byte offsetX = cardLayouts[card.faces[card.current]][index++];
                byte offsetY = cardLayouts[card.faces[card.current]][index++];
                g.drawImage(cardImages[image], card.x - 27 + offsetX, card.y - 36 + offsetY, 3);
                // Icons in the upper half are mirrored into the lower half.
                if (offsetY < 30) {
                    // The copy is flipped with transform 1 and placed at the point reflected
                    // through the card centre, e.g. offset (17, 13) draws at (x - 10, y - 23) and
                    // its copy at (x + 10, y + 23); entries at offset 30 or lower appear once.
                    g.drawRegion(cardImages[image], 0, 0, cardImages[image].getWidth(), cardImages[image].getHeight(), 1, card.x + 27 - offsetX, card.y + 36 - offsetY, 3);
                }
            }

            cardSprites[card.spriteSet].drawFrame(card.faces[card.current], card.x - 27 + 5, card.y - 36 + 7, 0, 3, g);
            // The second corner sprite uses transform 3, a 180-degree turn, at the opposite
            // corner.
            cardSprites[card.spriteSet].drawFrame(card.faces[card.current], card.x + 27 - 5, card.y + 36 - 7, 3, 3, g);
        }
    }

    public final void drawCardCompact(Graphics g, Card card) {
        if (card.cardId == -1) {
            g.drawImage(cardImages[12], card.x - 27, card.y - 36, 0);
        } else {
            g.drawImage(cardSelectedImage, card.x - 27, card.y - 36, 0);
            cardSprites[card.spriteSet].drawFrame(card.faces[card.current], card.x - 27 + 6, card.y - 36 + 7, 0, 3, g);
            // The compact card shows just two tier-dependent images, 4 + tier and tier, side by
            // side, with no face layout.
            g.drawImage(cardImages[card.tier + 4], card.x - 27 + 6, card.y - 36 + 17, 3);
            g.drawImage(cardImages[card.tier], card.x - 27 + 17, card.y - 36 + 17, 3);
        }
    }

    public final void resetLayoutMargin() {
        BaseCanvas.margin = 5;
    }

    public final void drawBottomBar(Graphics g) {
        int offsetY = 0;
        // These two screens draw something above the counter, so it is pushed 14 pixels down.
        if (GameMain.currentScreen == LoginScreen.instance || GameMain.currentScreen == CityMapScreen.instance) {
            offsetY = 14;
        }

        g.drawImage(BaseScreen2.statusIcon, GameMain.screenWidth - 8 * BaseCanvas.scale - 2, offsetY + 2, 17);
        // The count is drawn with anchor 1 to the left of the icon, both positions scaling with
        // BaseCanvas.scale.
        GameMain.softKeyFont.drawString(g, new StringBuffer().append(BaseScreen2.statusCount).toString(), GameMain.screenWidth - 16 * BaseCanvas.scale - 4, 1 + 6 * BaseCanvas.scale - GameMain.softKeyFont.getHeight() / 2 + offsetY, 1);
    }

    public final void layoutScreen() {
        // Item height comes from the full height before any touch bar is subtracted, e.g. 320
        // gives 26.
        BaseScreen2.itemHeight = GameMain.screenHeight / 12;
        // The soft-key height is screenHeight / 18 clamped to 18..45, e.g. 320 gives 17, raised to
        // 18.
        BaseCanvas.softKeyHeight = GameMain.screenHeight / 18;
        if (BaseCanvas.softKeyHeight < 18) {
            BaseCanvas.softKeyHeight = 18;
        }

        if (BaseCanvas.softKeyHeight > 45) {
            BaseCanvas.softKeyHeight = 45;
        }

        // In touch mode the bar is 15 pixels taller than a soft key and is taken off screenHeight,
        // so repeated calls would shrink the screen again; e.g. 320 becomes 320 - 33 = 287.
        if (GameMain.touchInput != null && GameMain.touchEnabled) {
            GameMain.softKeyBarHeight = BaseCanvas.softKeyHeight + 15;
            GameMain.screenHeight -= GameMain.softKeyBarHeight;
        }

        // Without touch input the item height is fixed at 20; with it the value is clamped to
        // 20..50.
        if (BaseScreen2.itemHeight < 20 || GameMain.touchInput == null || !GameMain.touchEnabled) {
            BaseScreen2.itemHeight = 20;
        }

        if (BaseScreen2.itemHeight > 50) {
            BaseScreen2.itemHeight = 50;
        }

        BaseScreen2.softKeyWidth = GameMain.screenWidth / 4;
        // Three equal soft keys, each a quarter of the screen wide, sit at the left edge, centred
        // and at the right edge; e.g. with 287 and 33 their top is 287 - 18 + 2 + 33 = 304.
        GameMain.softKeyPositions[0] = new Point(0, GameMain.screenHeight - BaseCanvas.softKeyHeight + 2 + GameMain.softKeyBarHeight, 2);
        GameMain.softKeyPositions[1] = new Point(GameMain.centerX - BaseScreen2.softKeyWidth / 2, GameMain.screenHeight - BaseCanvas.softKeyHeight + 2 + GameMain.softKeyBarHeight, 2);
        GameMain.softKeyPositions[2] = new Point(GameMain.screenWidth - BaseScreen2.softKeyWidth, GameMain.screenHeight - BaseCanvas.softKeyHeight + 2 + GameMain.softKeyBarHeight, 2);
        GameMain.softKeyLabelOffsets[0] = 4;
        GameMain.softKeyLabelOffsets[1] = BaseScreen2.softKeyWidth / 2;
        GameMain.softKeyLabelOffsets[2] = BaseScreen2.softKeyWidth - 4;
        GameMain.softKeyStates[0] = 0;
        GameMain.softKeyStates[1] = 0;
        GameMain.softKeyStates[2] = 0;
        GameMain.topRightPosition = new Point(GameMain.screenWidth - 2, 1, 1);
        // Zero here marks touch mode for findTouchedSlot, which then uses the bar height as the
        // hit height.
        if (GameMain.touchInput != null && GameMain.touchEnabled) {
            BaseCanvas.softKeyHeight = 0;
        }

    }

    public final int findTouchedSlot() {
        for(int slot = 0; slot < 3; ++slot) {
            // Each hit box starts 15 pixels above the key's position; the first matching slot
            // wins, and -1 means no key was touched.
            if (GameMain.isPointerIn(GameMain.softKeyPositions[slot].x, GameMain.softKeyPositions[slot].y - 15, BaseScreen2.softKeyWidth, BaseCanvas.softKeyHeight != 0 ? BaseCanvas.softKeyHeight + 15 : GameMain.softKeyBarHeight)) {
                return slot;
            }
        }

        return -1;
    }

    public final void layoutLoginForm(LoginScreen screen) {
        screen.width = 176;
        screen.height = 140;
        // Screens narrower than 176 use the full width and a shorter 100-pixel form.
        if (screen.width > GameMain.screenWidth) {
            screen.width = GameMain.screenWidth;
            screen.height = 100;
        }

        screen.posX = GameMain.centerX - screen.width / 2;
        screen.posY = GameMain.centerY - screen.height / 2 + 5;
        // Fields are spaced by width / 7, e.g. 176 gives 25, so the rows sit at posY + 25, posY +
        // 60 and posY + 95; panelX and panelWidth must already be set on the screen.
        screen.username.y = screen.posY + screen.width / 7;
        screen.username.x = screen.panelX;
        screen.username.width = screen.panelWidth;
        screen.password.y = screen.posY + (screen.width / 7 << 1) + 10;
        screen.password.x = screen.panelX;
        screen.password.width = screen.panelWidth;
        screen.confirmPassword.y = screen.posY + screen.width / 7 * 3 + 20;
        screen.confirmPassword.x = screen.panelX;
        screen.confirmPassword.width = screen.panelWidth;
        // The button reuses password.x, which was just set to panelX, and its y derives from
        // height / 7, e.g. 140 gives posY + 90.
        screen.buttonX = screen.password.x - 40;
        screen.buttonY = screen.posY + (screen.height / 7 << 2) + 10;
    }

    public final void paintShade(Graphics g) {
        if (shade == null || shade.getWidth() != GameMain.screenWidth) {
            int[] row = new int[GameMain.screenWidth];
            for (int i = 0; i < row.length; i++) {
                // Each pixel is black with alpha 0x80, roughly half transparent, because the image
                // is created with alpha processing on.
                row[i] = 0x80000000;
            }
            shade = Image.createRGBImage(row, row.length, 1, true);
        }
        // One row is stamped down every line of the current screen height, darkening the whole
        // screen.
        for (int y = 0; y < GameMain.screenHeight; y++) {
            g.drawImage(shade, 0, y, 0);
        }
    }

    public static void clears() {
        // Nulling cardFaceImage lets loadCardImages load the card artwork again on its next call.
        cardBackground = null;
        cardFaceImage = null;
        cardHighlightImage = null;
        cardSelectedImage = null;
        cardImages = null;
        cardSprites = null;
        cardLayouts = null;
    }
}
