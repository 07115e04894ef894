/*
 * Empty interface with no methods.
 */
package game;

public interface WorldListener {
}
