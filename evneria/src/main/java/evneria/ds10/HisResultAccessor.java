/*
 * Reads the history entries of one result, chosen by the result ID given at construction, through
 * Model.DS10HisResultAccess into a single reused HisResult. Every state query reports 1.
 */
package evneria.ds10;

import evneria.ds90.HisResult;

public class HisResultAccessor
    implements DBAccessor
{
    public HisResultAccessor(int resultID) {
	rindex = resultID;
	hisResult = new HisResult();
    }

    public int getCount() {
	return Model.DS10HisResultAccess(0, rindex, 0, hisResult);
    }

    public int getState(int index) {
	return 1;
    }

    public Object getItem(int index) {
	return getHisResult(index);
    }

    public HisResult getHisResult(int index) {
	Model.DS10HisResultAccess(4, rindex, index, hisResult);
	return hisResult;
    }

    public HisResult getItemValues(int index) {
	int retval = Model.DS10HisResultAccess(1, rindex, index, hisResult);
	// Values are fetched in two steps: request 1 returns 0 when values exist and leaves their
	// count in state, which sizes the buffer before the full request. Any other return skips both,
	// leaving the values untouched.
	if (retval == 0) {
	    hisResult.setValueSize(hisResult.state);
	    Model.DS10HisResultAccess(0xffff, rindex, index, hisResult);
	}
	return hisResult;
    }

    private int            rindex;
    private final HisResult hisResult;
}
