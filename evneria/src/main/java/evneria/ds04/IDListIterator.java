/*
 * Reads a comma-separated text of IDs and lo-hi ranges. An instance is loaded with init and then
 * stepped with next until it returns -1, keeping the rest of the text and the current range in its
 * fields. The static matches instead tests one number against a single value or range, caching its
 * parse in static fields shared by all callers.
 */
package evneria.ds04;

/**
 * The IDListIterator iterates over the IDs of a comma-separated list
 * of IDs and ID ranges.
 */
public class IDListIterator {
	private String list = "";
	private int val = -1;
	private int lval = -1;

	public void init(String strList) {
		list = strList;
		val = -1;
		lval = -1;
	}

	/**
	 * Example: "3,5-7" returns 3, 5, 6, 7, then -1. Empty tokens are skipped, a token that does
	 * not parse returns 0, and a range that does not parse or has lo above hi is skipped whole.
	 */
	public int next() {
		String token, loval, hival;
		int p;
		// While a range is open, lval holds its top; passing it closes the range and continues
		// with the next token.
		if (lval > -1) {
			val++;
			if (val > lval) {
				lval = -1;
				return next();
			}
			return val;
		}
		if (list.length() == 0) return -1;
		p = list.indexOf(',');
		if (p > -1) {
			token = list.substring(0, p);
			if (p < list.length()) list = list.substring(p+1);
			else list = "";
		} else {
			token = list;
			list = "";
		}

		if (token.length() == 0) return next();

		p = token.indexOf('-');
		if ((p > 0) && (p < token.length() )) {
			loval = token.substring(0,p);
			hival = token.substring(p+1);
			try {
				val = Integer.parseInt(loval);
				lval = Integer.parseInt(hival);
			} catch (NumberFormatException e) {
				val = 0;
				lval = -1;
			}
			if (val > lval) {
				lval = -1;
				return next();
			}
		} else {
			try {
				val = Integer.parseInt(token);
			} catch (NumberFormatException e) {
				val = 0;
			}
		}
		return val;
	}


	private static IDListIterator iterator = null;
	public static IDListIterator getShared() {
		if (iterator == null) {
			iterator = new IDListIterator();
		}
		return iterator;
	}

	private static String savedList = "";
	private final static int STYLE_VALUE = 0;
	private final static int STYLE_RANGE = 1;
	private static int savedStyle = STYLE_VALUE;
	private static int savedVal = 0;
	private static int savedLo = 0;
	private static int savedHi = 0;
	/**
	 * The text is read as one value or one lo-hi range and re-parsed only when it differs from the
	 * last call; "5-9" matches 5 through 9. A bad range becomes 0 to -1 and matches nothing; a bad
	 * single value becomes 0.
	 */
	public static boolean matches(String pSavedList, int comp) {
		if (!pSavedList.equals(savedList)) {
			savedList = pSavedList;
			int p = savedList.indexOf('-');
			if (p > 0) {
				savedStyle = STYLE_RANGE;
				String loval = savedList.substring(0,p);
				String hival = savedList.substring(p+1);
				try {
					savedLo = Integer.parseInt(loval);
					savedHi = Integer.parseInt(hival);
				} catch (NumberFormatException e) {
					savedLo = 0;
					savedHi = -1;
				}
			} else {
				savedStyle = STYLE_VALUE;
				try {
					savedVal = Integer.parseInt(savedList);
				} catch (NumberFormatException e) {
					savedVal = 0;
				}
			}
		}
		boolean result = false;
		switch (savedStyle) {
			case STYLE_VALUE:
				result = comp == savedVal;
				break;
			case STYLE_RANGE:
				result = comp >= savedLo && comp <= savedHi;
				break;
		}
		return result;
	}
}
