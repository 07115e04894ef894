/*
 * Abstract subclass of BaseCanvas that declares no members of its own.
 */
package game;

public abstract class BaseScreen extends BaseCanvas {
}
