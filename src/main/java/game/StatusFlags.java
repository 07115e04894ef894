/*
 * Plain holder of seven byte-sized stats, including level and experience percent.
 */
package game;

public final class StatusFlags
{
    public byte health;
    public byte happiness;
    public byte fullness;
    public byte friendliness;
    public byte cleanliness;
    public byte experiencePercent;
    public byte level;
}
