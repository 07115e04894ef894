/*
 * Answers a home invitation by sending the inviter's id in a home-invite packet whose first
 * argument is 1.
 */
package game;

public final class AcceptInviteCommand implements Action {
	private final int inviterId;

	AcceptInviteCommand(FriendScreen owner, int inviterId) {
		this.inviterId = inviterId;
	}

	public final void execute() {
		PacketSender.getInstance().sendHomeInvite(1, inviterId);
	}
}
