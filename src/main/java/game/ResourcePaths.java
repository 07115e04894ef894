/*
 * Constant Vietnamese interface strings that callers pick by index, so the order inside each array
 * matters. The arrays are final, but Java still lets their elements be replaced.
 */
package game;

public final class ResourcePaths {
	public static final String[] prefixes = { "/x1", "/x2" };
	public static final String[] loginTexts = { "Đăng nhập", "Đ.nhập" };
	public static final String[] registerTexts = { "Đăng ký", "Đ.ký" };
	/**
	 * LoginAction shows index 0 for an empty username and index 1 for an empty password.
	 */
	public static final String[] errorTexts = { "Bạn chưa nhập tên tài khoản.", "Bạn chưa nhập mật khẩu.", "Bạn chưa nhập lại mật khẩu.", "Mật khẩu nhập lại không khớp." };
	public static final String[] passwordLabels = { "Mật khẩu cũ", "Mật khẩu mới", "Nhập lại" };
	/**
	 * placeNames and areaNames hold the same entries; areaNames index 6 is the room list title.
	 */
	public static final String[] placeNames = { "Nhà của tôi", "Công viên", "Bãi biển", "Khu mua sắm", "Quán cà phê", "Nông trại", "Khu giải trí" };
	public static final String[] areaNames = { "Nhà của tôi", "Công viên", "Bãi biển", "Khu mua sắm", "Quán cà phê", "Nông trại", "Khu giải trí" };
	/**
	 * RoomListScreen maps room status 0, 1, 2 to indexes 2, 3, 0 here, so reordering changes the
	 * shown room names.
	 */
	public static final String[] gameNames = { "Phỏm", "Tiến lên", "Đấu trường", "Cờ caro" };
	public static final String[] categoryNames = { "Thời trang", "Vật phẩm", "Thú cưng", "Quà tặng" };
	public static final String[] overlayLabels = { "1", "2", "3", "4" };
	public static final String[] statLabels = { "Cấp ", "Sức khỏe", "Vui vẻ", "Sạch sẽ", "No", "Thân thiện" };
	public static final String[] texts = { "Mô tả: " };
	public static final String[] itemLabels = { "Tên", "Giá", "Loại" };
	public static final String[] labels = { "Cộng thêm: ", "Giá trị: ", "Loại" };
	public static final String[] roomOptions = { "Đặt cược", "Mật khẩu", "Mời chơi" };
}
