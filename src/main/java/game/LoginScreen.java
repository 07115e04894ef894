/*
 * Runs the game's login and registration form, drawn over a scrolling map with a logo that slides
 * down into place. load pulls images from packed resource files and restores saved server, hotline
 * and credentials from the "avlogin" record, while saveLogin writes that record in the same field
 * order. Each frame, update moves the logo, picks the soft-key commands from the focus state and
 * exits after an idle period. handleInput and handleKey move focus between the username, password
 * and third slot, which is the remember toggle or, in retype mode, the confirm-password field.
 * paintScreen draws the form only while this is the current screen and no alert is pending.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends BaseScreen2 {
   /**
    * Shared instance created lazily by getInstance and dropped by clears, so the next getInstance
    * builds a new form with empty fields.
    */
   public static LoginScreen instance;
   public InputField username;
   public InputField password;
   public InputField confirmPassword;
   /**
    * 0 is the username field, 1 the password field, 2 the third slot; key navigation wraps around
    * these three values.
    */
   int focusIndex;
   /**
    * Vertical centre of the logo; update moves it toward targetScrollY each frame.
    */
   private int scrollY;
   private int targetScrollY;
   private Sprite checkIcon;
   private MenuItem rememberToggle;
   private MenuItem loginButton;
   private MenuItem registerButton;
   private MenuItem retypeButton;
   private boolean rememberLogin = true;
   private MenuItem menuCommand;
   private boolean retypeMode = false;
   public String hotline = "19001234";
   public String statusText = "";
   public int posX;
   public int posY;
   public int width;
   public int height;
   public int buttonX;
   public int buttonY;
   public int panelWidth;
   public int panelX;
   /**
    * Start of the idle timer checked in update; load, submitRegister and chooseCity restart it.
    */
   public long startTime = 0L;
   public byte serverId;
   private Image logo;
   private Image messageImage;

   public static LoginScreen getInstance() {
      if (instance == null) {
         instance = new LoginScreen();
      }

      return instance;
   }

   /**
    * Each pack is loaded, read and released before the next one is opened, so only one is open at
    * a time.
    */
   public final void load() {
      this.startTime = System.currentTimeMillis();
      ResourceCache.clear();
      PackedResources.load("/effect.av");
      this.checkIcon = Sprite.load("check", BaseCanvas.scale * 12, BaseCanvas.scale * 12);
      PackedResources.release();
      PackedResources.load("/main.av");
      if (GameMidlet.variant == 6) {
         try {
            logo = Image.createImage("/logoy1.png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else {
         try {
            logo = Image.createImage(ResourcePaths.prefixes[BaseCanvas.scale - 1] + "/l.png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      PackedResources.release();
      PackedResources.load("/ongame.av");
      messageImage = PackedResources.loadImage("msg0");
      PackedResources.release();
      // The logo starts above the screen and update eases it down to targetScrollY.
      this.scrollY = -50;
      LoginScreen screen = this;

      DataInputStream input;
      // The reads must match the order saveLogin writes: format tag, server id, hotline, remember
      // flag, then username and password only when the flag is set.
      if ((input = Draw.openRecord("avlogin")) != null) {
         String version = "";

         try {
            version = input.readUTF();
            screen.serverId = input.readByte();
            screen.hotline = input.readUTF();
            screen.rememberLogin = input.readBoolean();
            if (screen.rememberLogin) {
               screen.username.setText(input.readUTF());
               screen.password.setText(input.readUTF());
            } else {
               screen.username.reset();
               screen.password.reset();
            }

            input.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Saved data from another version is discarded
         if (!"1.8.4".equals(version)) {
            Draw.deleteRecords();
         }
      }

      // Keeps the toggle label in step with the restored flag, using the same pair of texts as
      // toggleRemember.
      this.rememberToggle.text = this.rememberLogin ? "Bỏ" : "Nhớ";
      GameMain.map.load(26);
      GameMidlet.player.x = GameMidlet.player.y = GameWorld.tileUnit * 24 / 2 + 30;
      Camera.targetX = 200;
      Camera.viewX = 200;
      super.enter();
   }

   /**
    * layout runs before the login and remember buttons are created, so the painter's
    * layoutLoginForm gets a screen whose buttons are still null.
    */
   public LoginScreen() {
      this.menuCommand = new MenuItem("Menu", new OpenMenuAction(this));
      this.retypeButton = new MenuItem(ResourcePaths.registerTexts[0], new SubmitRegisterAction(this));
      this.username = new InputField();
      this.password = new InputField();
      this.confirmPassword = new InputField();
      this.layout();
      this.username.setFocused(true);
      this.username.setInputMode(3);
      this.password.setInputMode(2);
      this.confirmPassword.setInputMode(2);
      this.focusIndex = 0;
      this.loginButton = new MenuItem(GameMain.screenWidth > 200 ? ResourcePaths.loginTexts[0] : ResourcePaths.loginTexts[1], new LoginAction(this));
      this.rememberToggle = new MenuItem("Nhớ", new ToggleRememberAction(this));
      // The Menu command stays on the left key; update sets the centre and right commands every
      // frame.
      this.leftCommand = this.menuCommand;
   }

   public final void layout() {
      // The target set here is later replaced by half of posY once the painter has laid out the
      // form.
      if (GameMain.screenHeight > 200) {
         this.targetScrollY = GameMain.centerY - 80;
      } else {
         this.targetScrollY = GameMain.centerY - 65;
      }

      LoginScreen screen = this;
      screen.scrollY = -50;
      // Width is the screen width minus 30, clamped to 70..99; on a 176-pixel screen 146 becomes
      // 99 and panelX = (77 >> 1) + 29 = 67, before the scale shift.
      screen.panelWidth = GameMain.screenWidth - 30;
      if (screen.panelWidth < 70) {
         screen.panelWidth = 70;
      }

      if (screen.panelWidth > 99) {
         screen.panelWidth = 99;
      }

      screen.panelX = (GameMain.screenWidth - screen.panelWidth >> 1) + 29;
      // Small screens use a fixed width: at 128 pixels panelWidth is 80 and panelX = (48 >> 1) +
      // 20 = 44.
      if (GameMain.screenWidth <= 128) {
         screen.panelWidth = 80;
         screen.panelX = (GameMain.screenWidth - screen.panelWidth >> 1) + 20;
      }

      // Each step of scale above 1 moves the panel 40 pixels left.
      screen.panelX -= (BaseCanvas.scale - 1) * 40;
      GameMain.painter.layoutLoginForm(screen);
      screen.targetScrollY = screen.posY / 2;
      Camera.getInstance().followPlayer();
   }

   /**
    * The first entry depends on the mode: register while logging in, back-to-login while retyping;
    * exit is always added last.
    */
   protected final void showMenu() {
      Vector items = new Vector();
      this.registerButton = new MenuItem(GameMain.screenWidth > 200 ? ResourcePaths.registerTexts[0] : ResourcePaths.registerTexts[1], new RegisterAction(this));
      if (!this.retypeMode) {
         items.addElement(this.registerButton);
      } else {
         items.addElement(new MenuItem(ResourcePaths.loginTexts[0], new BackToLoginAction(this)));
      }

      MenuItem exitItem = new MenuItem("Thoát", new ExitAction(this));
      items.addElement(new MenuItem("Quên mật khẩu", new ForgotPasswordAction(this)));
      items.addElement(new MenuItem("Cài đặt", new SettingsAction(this)));
      items.addElement(new MenuItem("Câu hỏi thường gặp", new FaqAction(this)));
      items.addElement(new MenuItem("Cập nhật game", new UpdateGameAction(this)));
      items.addElement(new MenuItem("Hỗ trợ", new SupportAction(this)));
      items.addElement(new MenuItem(" Xóa bộ nhớ tạm", new ClearCacheAction(this)));
      items.addElement(exitItem);
      GameMain.menu.openList(items, 0);
   }

   protected final void toggleRemember() {
      if (!this.rememberLogin) {
         this.rememberLogin = true;
         this.rememberToggle.text = "Bỏ";
      } else {
         this.rememberLogin = false;
         this.rememberToggle.text = "Nhớ";
      }
   }

   protected final void enableRetype() {
      this.retypeMode = true;
   }

   /**
    * Checks run in order and only the first failed one shows its message: empty username, empty
    * password, empty confirmation, then mismatch.
    */
   protected final void submitRegister() {
      if (this.username.getText().equals("")) {
         GameMain.showMessage(ResourcePaths.errorTexts[0]);
      } else if (this.password.getText().equals("")) {
         GameMain.showMessage(ResourcePaths.errorTexts[1]);
      } else if (this.confirmPassword.getText().equals("")) {
         GameMain.showMessage(ResourcePaths.errorTexts[2]);
      } else if (!this.password.getText().equals(this.confirmPassword.getText())) {
         GameMain.showMessage(ResourcePaths.errorTexts[3]);
      } else {
         LoginScreen screen;
         Vector choices;
         // On success the current dialog is closed and the idle timer restarted before the
         // three-choice terms dialog is shown.
         GameMain.closeDialog();
         this.startTime = System.currentTimeMillis();
         screen = this;

         (choices = new Vector()).addElement(new MenuItem("Đồng ý", new AcceptTermsAction(screen)));
         choices.addElement(new MenuItem("Không đồng ý", new DeclineTermsAction(screen)));
         choices.addElement(new MenuItem("Xem điều khoản", new ViewTermsAction(screen)));
         GameMain.showDialog("Bạn phải chấp nhận điều khoản.", choices);
      }
   }

   public final void update() {
      // Quit after five minutes on this screen
      if ((System.currentTimeMillis() - this.startTime) / 1000L > 300L) {
         new ExitAction(this).execute();
      }

      // Fields take updates and supply the right command only while this screen is in front.
      if (this == GameMain.currentScreen) {
         this.username.update();
         this.password.update();
         if (this.retypeMode) {
            this.confirmPassword.update();
         }

         if (this.username.isFocused()) {
            rightCommand = this.username.command;
         } else if (this.password.isFocused()) {
            rightCommand = this.password.command;
         } else if (this.confirmPassword.isFocused()) {
            rightCommand = this.confirmPassword.command;
         }
      }

      LoginScreen screen;
      if (this.targetScrollY != (screen = this).scrollY) {
         // Moves half the remaining gap each frame: from -50 toward 40 the steps go -5, then 17,
         // then 28.
         screen.scrollY += screen.targetScrollY - screen.scrollY >> 1;
      }

      // In slot 2 the remember toggle replaces the field command on the right key and the centre
      // command is left as it was.
      if (this.retypeMode) {
         centerCommand = this.retypeButton;
      } else if (this.focusIndex == 2) {
         rightCommand = this.rememberToggle;
      } else {
         centerCommand = this.loginButton;
      }

      GameMain.map.update();
   }

   /**
    * The key goes to the focused field first, then to the base class for command handling.
    */
   public final void handleKey(int keyCode) {
      if (this.username.isFocused()) {
         this.username.handleKey(keyCode);
      } else if (this.password.isFocused()) {
         this.password.handleKey(keyCode);
      } else if (this.confirmPassword.isFocused()) {
         this.confirmPassword.handleKey(keyCode);
      }

      super.handleKey(keyCode);
   }

   public final void paint(Graphics graphics) {
      this.paintScreen(graphics);
      super.paint(graphics);
   }

   public final void paintScreen(Graphics graphics) {
      GameMain.map.paint(graphics);
      GameMain.map.paintForeground(graphics);
      GameMain.resetClip(graphics);
      // The form is skipped while an alert is pending, but the map and logo are still drawn.
      if (GameMain.pendingAlert == null) {
         if (this == GameMain.currentScreen) {
            Ui.drawFrame(graphics, this.posX, this.posY, this.width, this.height);
            // Clips to the frame interior, inset 4 pixels on each side.
            graphics.setClip(this.posX + 4, this.posY + 4, this.width - 8, this.height - 8);
            if (!this.hotline.equals("")) {
               GameMain.font.drawString(graphics, "Hotline: " + this.hotline, this.posX + this.width - 8, this.posY + this.height - GameMain.font.getHeight() - 4, 1);
            }

            this.username.paint(graphics);
            // The clip is set again after the username field paints, so the labels below stay
            // inside the frame whatever that call leaves set.
            graphics.setClip(this.posX + 4, this.posY + 4, this.width - 8, this.height - 8);
            // Both labels are placed using the width of the password label, so they start at the
            // same x, 5 scaled pixels left of that width from their field.
            int labelWidth = GameMain.font.getWidth("Mật khẩu:");
            GameMain.font.drawString(
               graphics, "Tài khoản:", this.username.x - labelWidth - 5 * BaseCanvas.scale, this.username.y + this.username.height / 2 - GameMain.font.getHeight() / 2, 0
            );
            GameMain.font.drawString(
               graphics, "Mật khẩu:", this.password.x - labelWidth - 5 * BaseCanvas.scale, this.password.y + this.username.height / 2 - GameMain.font.getHeight() / 2, 0
            );
            if (!this.retypeMode) {
               int x = this.buttonX;
               int y = this.buttonY;
               Sprite icon = this.checkIcon;
               int frame = 0;
               // Frame 1 shows the box as focused; frame 2 is drawn on top when remembering is on.
               if (this.focusIndex == 2) {
                  frame = 1;
               }

               icon.drawFrame(frame, x, y + GameMain.font.getHeight() / 2, 0, graphics);
               if (this.rememberLogin) {
                  this.checkIcon.drawFrame(2, x, y + GameMain.font.getHeight() / 2, 0, graphics);
               }

               GameMain.font.drawString(graphics, "Hack - Crack", x + 15 * BaseCanvas.scale, y + this.checkIcon.height / 2, 0);
            } else {
               // The confirm label is split over two lines, offset half a font height up and down
               // from the field's centre line.
               GameMain.font
                  .drawString(
                     graphics,
                     "Nhập lại",
                     this.confirmPassword.x - labelWidth - 5 * BaseCanvas.scale,
                     this.confirmPassword.y
                        + this.username.height / 2
                        - GameMain.font.getHeight() / 2
                        - GameMain.font.getHeight() / 2,
                     0
                  );
               GameMain.font
                  .drawString(
                     graphics,
                     "Mật khẩu:",
                     this.confirmPassword.x - labelWidth - 5 * BaseCanvas.scale,
                     this.confirmPassword.y
                        + this.username.height / 2
                        - GameMain.font.getHeight() / 2
                        + GameMain.font.getHeight() / 2,
                     0
                  );
               this.confirmPassword.paint(graphics);
            }

            this.password.paint(graphics);
         }
      }

      GameMain.resetClip(graphics);
      // The clip is reset first so the logo, centred at scrollY by anchor 3 (HCENTER|VCENTER), is
      // never cut by the form clip.
      graphics.drawImage(logo, GameMain.centerX, this.scrollY, 3);
   }

   public final void handleInput() {
      // A tap inside the 70-pixel box at the button position selects slot 2, and a second tap
      // while it is selected flips remembering; a tap anywhere else selects slot 1.
      if (GameMain.pointerPressed && GameMain.isPointerIn(0, 0, GameMain.screenWidth, GameMain.screenHeight)) {
         if (GameMain.isPointerIn(this.buttonX, this.buttonY, 70, BaseCanvas.itemHeight)) {
            if (this.focusIndex == 2) {
               this.toggleRemember();
            }

            this.focusIndex = 2;
         } else {
            this.focusIndex = 1;
         }
      }

      // Up moves focus back and wraps from 0 to 2; down, below, wraps from 2 to 0.
      if (GameMain.keys[2]) {
         if (this.focusIndex > 0) {
            this.focusIndex--;
         } else {
            this.focusIndex = 2;
         }
      }

      if (GameMain.keys[8]) {
         if (this.focusIndex < 2) {
            this.focusIndex++;
         } else {
            this.focusIndex = 0;
         }
      }

      // Field focus is synced only on a key move; clearing the keys stops the same press moving
      // focus again next frame.
      if (GameMain.keys[2] || GameMain.keys[8]) {
         GameMain.clearKeys();
         if (this.focusIndex == 0) {
            this.username.setFocused(true);
            this.password.setFocused(false);
            this.confirmPassword.setFocused(false);
         } else if (this.focusIndex == 1) {
            this.username.setFocused(false);
            this.password.setFocused(true);
            this.confirmPassword.setFocused(false);
         } else {
            // Outside retype mode no field keeps focus in slot 2 and the right command is cleared
            // until update sets the toggle.
            this.username.setFocused(false);
            this.password.setFocused(false);
            rightCommand = null;
            if (this.retypeMode) {
               this.confirmPassword.setFocused(true);
            }
         }
      }

      super.handleInput();
   }

   /**
    * Writes the record in the same order load reads it; the username and password are stored only
    * when remembering is on.
    */
   public final void saveLogin() {
      LoginScreen screen = this;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);

      try {
         output.writeUTF("1.8.4");
         output.writeByte(screen.serverId);
         output.writeUTF(screen.hotline);
         output.writeBoolean(screen.rememberLogin);
         if (screen.rememberLogin) {
            output.writeUTF(getInstance().username.getText());
            output.writeUTF(getInstance().password.getText());
         }

         Random.saveRecord("avlogin", bytes.toByteArray());
         output.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final boolean isRetyping() {
      return this.retypeMode;
   }

   final void chooseCity() {
      this.startTime = System.currentTimeMillis();
      CitySelectMenu menu = CitySelectMenu.getInstance();
      // The saved server is preselected only when it indexes into the server name list; otherwise
      // the menu keeps its own selection.
      if (this.serverId < GameMidlet.serverNames.length) {
         menu.selectedIndex = this.serverId;
      }
      menu.onEnter();
   }

   /**
    * Leaves retype mode, unfocuses the confirm field and puts the login button back on the centre
    * key.
    */
   static void clearRetype(LoginScreen screen, boolean value) {
      screen.retypeMode = false;
      screen.confirmPassword.setFocused(false);
      screen.centerCommand = screen.loginButton;
   }

   static {
      Static.regClass(21);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }
}
