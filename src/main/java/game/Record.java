package game;

public final class Record {
   public short id;
   public byte kind;
   public String label;

	public Record() {
    }
    
    /**
     * Sets only id; kind keeps 0 and label keeps null.
     */
    public Record(short id) {
        this.id = id;
    }
}
