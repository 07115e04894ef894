/*
 * Single-method callback interface; implementers receive each message as a String through
 * onMessage.
 */
package game;

public interface MessageCallback
{
  public abstract void onMessage(String message);
}
