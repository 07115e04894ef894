/*
 * One room row: id, status byte giving the game kind, and player count.
 */
package game;

public final class RoomInfo {
	public byte roomId;
	public byte status;
	public byte playerCount;
}
