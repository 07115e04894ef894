/*
 * Immutable SMS option holding a shown label, a command prefix and a service number; the
 * constructor takes the label first.
 */
package game;

public final class SmsMessage {
	public final String commandPrefix;
	public final String serviceNumber;
	public final String label;

	public SmsMessage(String label, String commandPrefix, String serviceNumber) {
		this.label = label;
		this.commandPrefix = commandPrefix;
		this.serviceNumber = serviceNumber;
	}
}
