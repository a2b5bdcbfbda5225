/*
 * Gives DBAccessor access to one result set, chosen by the index given to the constructor, through
 * Model.DS10FRResultAccess and Model.DS10FRResultDataAccess.
 */
package evneria.ds10;

import evneria.ds90.FRResult;
import evneria.ds90.FRResultData;

public class FRResultAccessor implements DBAccessor {

    // FRResult instance used for calling the API functions
    private static final FRResult frResult = new FRResult();

    // index of the result set being accessed
    private int rindex;

    public FRResultAccessor(int index) {
       this.rindex = index;
    }

    public int getCount() {
        return Model.DS10FRResultAccess(0, rindex, 0, frResult);
    }

    public Object getItem(int index) {
        return getFRResult(index);
    }

    public FRResult getFRResult(int index) {
       Model.DS10FRResultAccess(1<<2, rindex, index, frResult);
       // State is forced to 1 after the fetch, matching getState, which always returns 1.
       frResult.state = 1;
       return frResult;
    }

    public FRResultData getFRResultData(int index, int node) {
        // Data is read only when this call returns 0, and the new FRResultData is built from the
        // state the call left; any other result gives an FRResultData built with 0.
        if (Model.DS10FRResultAccess(1, rindex, index, frResult) == 0) {
           FRResultData data = new FRResultData(frResult.state);
           Model.DS10FRResultDataAccess(1, rindex, index, node, data);
           return data;
        }
        return new FRResultData(0);
    }

    public int getState(int index) {
        return 1;
    }

}
