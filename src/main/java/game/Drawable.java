package game;

public interface Drawable
{
  public abstract void onMessage(String message);
}
