/*
 * Builds a key from contact id, channel and message id, and only asks MessageService to send when
 * the friend list cannot load that key from its cache.
 */
package game;

public final class SendMessageOnceAction implements Action {
    private final int contactId;
    private final byte channel;
    private final int messageId;
    
    SendMessageOnceAction(final CityMenu menu, final int contactId, final byte channel, final int messageId) {
        this.contactId = contactId;
        this.channel = channel;
        this.messageId = messageId;
    }
    
    public final void execute() {
        final FriendListScreen friendListScreen = FriendListScreen.getInstance();
        // The key takes the form contactId-channel-messageId; for example, contact 12, channel 3
        // and message 7 give "12-3-7".
        final StringBuffer sendKey = new StringBuffer(String.valueOf(this.contactId));
        sendKey.append("-").append(this.channel);
        sendKey.append("-").append(this.messageId);
        final String key = sendKey.toString();
        if (!friendListScreen.loadFromCache(key)) {
            MessageService.getInstance().send(this.contactId, this.channel, this.messageId);
        }
    }
}
