package evneria.ds04;

/**
 * Base class of every model record. The native engine fills and reads
 * the public fields, and recorded sessions write them from Lua.
 */
public class GenericDatum {

  /** Client defined ID (the card ID) */
  public int userID;

  /** Name of dataitem */
  public String name = "";

  /** 0 = deleted or empty, 1 = active, 2 = hidden, 3 = special */
  public int state;

  /**
   * Leaves userID and state at 0 and name as an empty string.
   */
  public GenericDatum() {
  }

  public GenericDatum(int id, String name) {
    this.userID = id;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gives the ID and the name separated by one space, for example "7 Wheel".
   */
  public String toString() {
    return "" + userID + " " + name;
  }
}
