package evneria.ds04;

// CoordValueListener -- an interface that allows notification of a change of coordinate system of
// a CoordValue

public interface CoordValueListener {

  /**
   * Called when the field's Change button is pressed, with that field as argument.
   */
  public void changeCoord(CoordValue coordValue);

} // end interface CoordValueListener
