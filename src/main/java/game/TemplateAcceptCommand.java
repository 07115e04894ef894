/*
 * Action that accepts an offer by sending the target player's id and the template's id with true.
 */
package game;

public final class TemplateAcceptCommand implements Action {
	private final ItemDef template;

	TemplateAcceptCommand(FriendScreen owner, ItemDef template) {
		this.template = template;
	}

	public final void execute() {
		PacketSender.getInstance().answerOffer(FriendScreen.targetPlayer.id, template.id, true);
	}
}
