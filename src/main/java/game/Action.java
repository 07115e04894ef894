/*
 * Single-method callback type; menu items receive one through their constructor.
 */
package game;

public interface Action {
    void execute();
}
