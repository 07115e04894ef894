/*
 * Shows the city choice menu and reports failed city connections. The first failure offers to
 * refresh the city list through a confirm dialog; afterwards attempted stays true, so later
 * failures only show a message that the city is paused. showCityList closes any open menu and
 * dialog, then adds one menu item per city name, each with an action that carries the player id,
 * origin flag and that city's index.
 */
package game;

import game.main.GameMain;

import java.util.Vector;

public final class CityMenu
{
  private boolean attempted = false;
  
  public static boolean loading = false;
  
  static
  {
    Static.regClass(20);
    cinitclone();
  }
  
  public final void showConnectError()
  {
    if (!this.attempted) {
      GameMain.showConfirm("Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố.", new SaveAction(this));
    } else {
      GameMain.showMessage("Thành phố này đang tạm dừng hoạt động, xin đăng nhập thành phố khác hoặc đăng nhập lại sau.");
    }
    // Set after either branch, so only the very first failure offers the refresh.
    this.attempted = true;
  }
  
  public final void showCityList(int playerId, byte cameFromHome, String[] cityNames, short[] cityStatuses)
  {
    if ((GameMain.menu.visible) || (GameMain.menu.isOpen))
    {
      GameMain.menu.visible = false;
      GameMain.menu.isOpen = false;
    }
    GameMain.closeDialog();
    Vector items = new Vector();
    for (int i = 0; i < cityNames.length; i++) {
      items.addElement(new MenuItem(cityNames[i], new SendMessageOnceAction(this, playerId, cameFromHome, i)));
    }
    GameMain.menu.openWithIcons(items, 0, cityStatuses);
  }
  
  public static void clears()
  {
    loading = false;
  }
  
  public static void cinitclone() {}
}
