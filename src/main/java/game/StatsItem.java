/*
 * A menu entry that draws a status panel of six labelled progress bars, in the order level with
 * experience, health, happiness, cleanliness, fullness and friendliness.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class StatsItem extends MenuItem {

  private final StatusFlags stats;

  StatsItem(FriendScreen screen, String name, Action action, StatusFlags stats) {
    super(name, action);
    this.stats = stats;
  }

    /**
     * x and y are ignored: the bars sit at a fixed column, the first at y 11 and the rest 17 *
     * scale apart from y 10.
     */
    public final void draw(Graphics g, int x, int y) {

        FriendScreen.drawProgressBar(g,
                                     ResourcePaths.statLabels[0] + this.stats.level,
            FriendPanel.boxWidth / 2 + 7, 11, this.stats.experiencePercent);
        FriendScreen.drawProgressBar(g,
                                    ResourcePaths.statLabels[1],
            FriendPanel.boxWidth / 2 + 7, 10 + 17 * BaseCanvas.scale, this.stats.health);
        FriendScreen.drawProgressBar(g,
                                    ResourcePaths.statLabels[2],
            FriendPanel.boxWidth / 2 + 7, 10 + 17 * BaseCanvas.scale * 2, this.stats.happiness);
        FriendScreen.drawProgressBar(g,
                                    ResourcePaths.statLabels[3],
            FriendPanel.boxWidth / 2 + 7, 10 + 17 * BaseCanvas.scale * 3, this.stats.cleanliness);
        FriendScreen.drawProgressBar(g,
                                    ResourcePaths.statLabels[4],
            FriendPanel.boxWidth / 2 + 7, 10 + 17 * BaseCanvas.scale * 4, this.stats.fullness);
        FriendScreen.drawProgressBar(g,
                                    ResourcePaths.statLabels[5],
            FriendPanel.boxWidth / 2 + 7, 10 + 17 * BaseCanvas.scale * 5, this.stats.friendliness);
    }
}
