/*
 * Returns the first effect in the friend screen's effect list for the given player, or null.
 */
package game;

public final class EffectRegistry {
	public static Effect findByPlayer(int playerId) {
		for (int i = 0; i < FriendScreen.effects.size(); i++) {
			Effect effect = (Effect)FriendScreen.effects.elementAt(i);
			if (effect.playerId == playerId) {
				return effect;
			}
		}
		return null;
	}
}
