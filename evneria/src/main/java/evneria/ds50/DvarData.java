/*
 * Plain record whose constructor marks every field unset: the floats become -1.0e31f, dvsID
 * becomes -1 and the name becomes NO_NAME.
 */
package evneria.ds50;

import evneria.ds04.GenericDatum;

public class DvarData extends GenericDatum
  {
  public float init;
  public float lb;
  public float ub;
  public float delx;
  public float dxmin;
  public int dvsID;

  public DvarData()
    {
    name = "NO_NAME";
    init = -1.0e31f;
    lb = -1.0e31f;
    ub = -1.0e31f;
    delx = -1.0e31f;
    dxmin = -1.0e31f;
    dvsID = -1;
    }
  }
