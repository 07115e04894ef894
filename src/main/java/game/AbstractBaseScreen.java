/*
 * Empty abstract subclass of BaseCanvas that adds no members of its own.
 */
package game;

public abstract class AbstractBaseScreen extends BaseCanvas {
}
