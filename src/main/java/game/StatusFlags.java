package game;

public final class StatusFlags
{
    public byte valueA;
    public byte valueB;
    public byte valueC;
    public byte valueD;
    public byte valueE;
    public byte valueF;
    public byte valueG;
}
