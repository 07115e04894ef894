/*
 * Action that declines an offer by sending the target player's id and the template's id with
 * false.
 */
package game;

public final class TemplateDeclineCommand implements Action {
	private final ItemDef template;

	TemplateDeclineCommand(FriendScreen owner, ItemDef template) {
		this.template = template;
	}

	public final void execute() {
		PacketSender.getInstance().answerOffer(FriendScreen.targetPlayer.id, template.id, false);
	}
}
