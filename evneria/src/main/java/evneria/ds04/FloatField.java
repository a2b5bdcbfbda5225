package evneria.ds04;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Class representing a field containing a floating-point value */
public class FloatField extends JTextField {
	
	/**
	 * Every constructor installs a FloatDocument, so text typed or set is limited to digits, '.',
	 * 'e', 'E' and the four operators.
	 */
	public FloatField() {
		super(new FloatDocument(), null, 0);
	}
	public FloatField(int width) {
		super(new FloatDocument(), null, width);
	}
	public FloatField(String text) {
		super(new FloatDocument(), text, 0);
	}
	public FloatField(String text, int width) {
		super(new FloatDocument(), text, width);
	}
	/**
	 * The listener is told when the text changes from empty to non-empty and back.
	 */
	public FloatField(FieldListener listener) {
		super(new FloatDocument(listener), null, 0);
	}
	public FloatField(int width, FieldListener listener) {
		super(new FloatDocument(listener), null, width);
	}
	public FloatField(String text, FieldListener listener) {
		super(new FloatDocument(listener), text, 0);
	}
	public FloatField(String text, int width, FieldListener listener) {
		super(new FloatDocument(listener), text, width);
	}
	
	/** Determines the number of digits to print */
	public void setFloat(float value) {
		// Seven significant digits inside (0.1, 1e7), six elsewhere; e.g. 3.14159265f shows as
		// "3.141593".
		int digits = 6;
		if (value > 0.1 && value < 1e7) digits++;
		setText(round(value, digits));
	}
	public void setDouble(double value) {
		// Doubles are always shown with ten significant digits.
		setText(round(value, 10));
	}
	
	public float toFloat() {
		return (float) toDouble();
	}
	public double toDouble() {
		// Evaluates the text strictly left to right with no operator precedence: "1+2*3" gives 9,
		// "-2*3" gives -6, "2e3" gives 2000, and empty text gives 0.
		String s = getText();
		int iStringResultIndex =0;
		int length = s.length();
		
		// The result
		double result = 0;
		
		// The current number to be added to the result, calculated as (digits_before_point).(digits_after_point)
		double current = 0;
		
		// Current power of 0.1 of the last digit in the fractional part
		double decimal = 0.1;
		
		// Exponential part
		int exp_value = 0;
		int exp_sign = 1;
		
		// 0: +
		// 1: -
		// 2: *
		// 3: /
		int op = 0;
		
		// Skip leading white spaces
		while ((iStringResultIndex < length)
			   && Character.isWhitespace(s.charAt(iStringResultIndex)))	iStringResultIndex++;
		
		// Check for a sign and if required skip it
		if ((iStringResultIndex < length) && (s.charAt(iStringResultIndex) == '-')) {
			// A leading minus works by subtracting the first number from the starting result of 0.
			op = 1;
			iStringResultIndex++;
		}
		
		// Current phase
		// 0: start of a number
		// 1: digits before the decimal separator
		// 2: decimal separator without digits before it
		// 3: digits after the decimal separator
		// 4: after the exponent marker
		// 5: after the sign of the exponent
		// 6: digits of the exponent
		// 7: spaces after a number
		byte bPhase = 0;
		
		// Current parsed char
		char c;
		
		// State machine for parsing
out:	for (; iStringResultIndex < length; iStringResultIndex++) {
			c = s.charAt(iStringResultIndex);
			switch (bPhase) {
			case 0:  // Skip spaces, a decimal separator switches to phase 2
				if (c == ' ') continue out;
				if (c == '.') {
					bPhase = 2;
					continue out;
				}
				break;
			case 1:  // Decimal separator switches to phase 3, exponent to phase 4, an operator starts a new number
				if (c == '.') {
					bPhase = 3;
					continue out;
				}
				if (c == 'E' || c == 'e') {
					bPhase = 4;
					continue out;
				}
				if (c == '+' || c == '-' || c == '*' || c == '/') {
					// Each operator folds the number read so far into the result using the
					// previous operator, then resets the per-number state.
					result = operate(result, current, exp_value, exp_sign, op);
					current = 0;
					decimal = 0.1;
					exp_value = 0;
					exp_sign = 1;
					if (c == '+') op = 0;
					else if (c == '-') op = 1;
					else if (c == '*') op = 2;
					else if (c == '/') op = 3;
					bPhase = 0;
					continue out;
				}
				break;
			case 3:  // Exponent switches to phase 4, space to phase 7, an operator starts a new number
				if (c == 'E' || c == 'e') {
					bPhase = 4;
					continue out;
				}
				if (c == ' ') {
					bPhase = 7;
					continue out;
				}
				if (c == '+' || c == '-' || c == '*' || c == '/') {
					result = operate(result, current, exp_value, exp_sign, op);
					current = 0;
					decimal = 0.1;
					exp_value = 0;
					exp_sign = 1;
					if (c == '+') op = 0;
					else if (c == '-') op = 1;
					else if (c == '*') op = 2;
					else if (c == '/') op = 3;
					bPhase = 0;
					continue out;
				}
				break;
			case 4:  // Sign of the exponent
				if (c == '+') {
					bPhase = 5;
					continue out;
				}
				if (c == '-') {
					bPhase = 5;
					exp_sign = -1;
					continue out;
				}
				break;
			case 6:  // Space switches to phase 7, an operator starts a new number
				if (c == ' ') {
					bPhase = 7;
					continue out;
				}
				if (c == '+' || c == '-' || c == '*' || c == '/') {
					result = operate(result, current, exp_value, exp_sign, op);
					current = 0;
					decimal = 0.1;
					exp_value = 0;
					exp_sign = 1;
					if (c == '+') op = 0;
					else if (c == '-') op = 1;
					else if (c == '*') op = 2;
					else if (c == '/') op = 3;
					bPhase = 0;
					continue out;
				}
				break;
			case 7:  // Skip spaces, an operator starts a new number
				if (c == ' ') continue out;
				if (c == '+' || c == '-' || c == '*' || c == '/') {
					result = operate(result, current, exp_value, exp_sign, op);
					current = 0;
					decimal = 0.1;
					exp_value = 0;
					exp_sign = 1;
					if (c == '+') op = 0;
					else if (c == '-') op = 1;
					else if (c == '*') op = 2;
					else if (c == '/') op = 3;
					bPhase = 0;
					continue out;
				}
				break;
			default:
				break;
			}
			// Anything else than a digit ends the parsing
			if ((c >= '0') && (c <= '9')) switch (bPhase) {
				case 0:
				case 1:
					bPhase = 1;
					current = current * 10 + (c - '0');
					break;
				case 2:
				case 3:
					bPhase = 3;
					current += decimal * (c - '0');
					decimal *= 0.1;
					break;
				case 4:
				case 5:
				case 6:
					bPhase = 6;
					exp_value = (10 * exp_value) + (c - '0');
					break;
				}
			else break out;
		}
		
		// If the string was not empty operate
		if (bPhase != 0) result = operate(result, current, exp_value, exp_sign, op);
		
		return result;
	}


	private static double operate(double result, double current, int exp_value, int exp_sign, int op) {
		// Process exponent
		if (exp_value > 0 && exp_value < 32) {
			if (exp_sign < 0) exp_value = -exp_value;
			current *= Math.pow(10, 1.0 * exp_value);
		} else if (exp_value >= 32) {
			if (exp_sign < 0) current = 0;
			else current = 1e32;
		}
		
		if (op == 0) result += current;
		else if (op == 1) result -= current;
		else if (op == 2) result *= current;
		else if (op == 3 && current != 0) result /= current;
		return result;
	}
	
	
	public static String round(float n) {
		return round(n, 4);
	}
	public static String round(double n) {
		return round(n, 4);
	}
	public static String round(float n, int digits) {
		return round((double)n, digits);
	}
	
	
	/**
	 * Shared by every call to round, which builds its text backwards here, so calls must not
	 * overlap across threads.
	 */
	private static StringBuffer buffer = new StringBuffer();
	
	/** Returns a string representing a float */
	public static String round(double n, int digits) {
		// Values below -1e30 are the empty sentinel and print as "". Otherwise rounds to the given
		// number of significant digits; e.g. 123.456 with 4 digits has magnitude 3, after 1 and
		// exact 1235, giving "123.5", and 1234567 is padded to "1235000.0".
		if (n < -1e30) return "";
		
		// Absolute value
		double sign = Math.abs(n);
		
		// Return zero
		if (sign < 1e-15) return "0.0";
		
		// Compute exponent
		double exponentd = Math.log(sign)/Math.log(10);
		
		// Magnitude is the ceiling of the log, eighter before (if +) or after (if -) the decimal point
		int magnitude = (int)Math.ceil(exponentd);

		// fix round-off errors
		if (Math.abs(exponentd-magnitude) < 1e-7) magnitude++;

		// The digits after the dot to show
		int after = digits - magnitude;
		
		// Multiply the absolute value by 10 to the number of digits after the dot
		// Then round to the nearest integer
		long exact = Math.round(sign * Math.pow(10, after));
		
		// First printed digit flag
		boolean bDigit = false;
		
		// Reset buffer
		buffer.setLength(0);
		
		// Use exponential format if too small or too large
		if ((sign < 0.001) || (sign >= 1e7)) {
			// Exponential form: 12345678 with 4 digits gives magnitude 8, exp 7 and exact 1235,
			// printed as "1.235E+7"; trailing zeros of the mantissa are dropped.
			int exp = magnitude - 1;
			
			// Print exponent
			for (int temp = Math.abs(exp); temp > 0; temp /= 10) {
				char c = (char) ((temp % 10) + '0');
				buffer.append(c);
			}
			
			// Print sign in exponent
			if (magnitude > 0) {
				// The buffer is reversed at the end, so '+' written before 'E' reads as "E+".
				buffer.append('+');
				buffer.append('E');
			} else if (magnitude < 0) {
				buffer.append('-');
				buffer.append('E');
			}
			
			// Print digits
			for (; exact > 0; exact /= 10) {
				char digit = (char) ((exact % 10) + '0');
				// The last remaining digit is the leading one of the mantissa, and the point
				// follows it in reading order.
				if (exact < 10) {
					// At least one digit to print, then the decimal point
					buffer.append('.');
					buffer.append(digit);
				} else if (bDigit || digit != '0') {
					// Skip the 0's at the end
					bDigit = true;
					buffer.append(digit);
				}
			}
		} else {
			// Use normal format
			
			// If the digits we want to go over the end of the integer part, add zeros
			for (; after < 0; after++) exact *= 10;
			
			while (exact > 0)
				// For each exact digit
			{
				// Get digit
				char c = (char) ((exact % 10) + '0');
				
				// Is it the last digit before the decimal point?
				if (after == 0) {
					// Yes: print also a leading zero (if required) and decimal point
					if (!bDigit) {
						// No fractional digit was kept, so a single 0 follows the point: 1000
						// gives "1000.0".
						bDigit = true;
						buffer.append('0');
					}
					// Print the dot
					buffer.append('.');
					// Print the digit
					buffer.append(c);
				} else if (bDigit || c != '0') {
					// Print the digit
					bDigit = true;
					buffer.append(c);
				}
				
				// Move to next digit
				after--;
				exact /= 10;
			}
			// Add zeros if the exponent is too large
			for (; after > 0; after--) buffer.append('0');
			
			// Ensure that at least one zero after the decimal point
			if (after == 0) {
				// Reached only when no integer digit was written, so this supplies the leading
				// "0.": 0.05 with 4 digits gives "0.05".
				buffer.append('.');
				buffer.append('0');
			}
		}
		
		// Restore sign if required (ie if n is negative)
		if (n < 0) buffer.append('-');
		
		// Return converted number
		return buffer.reverse().toString();
	}
	
	
	/**
	 * Rejects a whole insertion with a beep if any character is outside the allowed set; nothing
	 * is inserted in part.
	 */
	private static class FloatDocument extends PlainDocument {
		FieldListener fieldListener = null;
		
		public FloatDocument() {
			super();
		}
		public FloatDocument(FieldListener fieldListener) {
			super();
			this.fieldListener = fieldListener;
		}
		
		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			// A null insertion is ignored.
			if (str == null) return;
			
			int strLength = str.length();
			int currLength = getLength();
			
			// Offsets outside the text are passed on unchecked
			if (offset < 0 || offset > currLength) {
				super.insertString(offset, str, a);
				return;
			}
			
			char c;
			for (int i = 0; i < strLength; i++) {
				c = str.charAt(i);
				if (!Character.isDigit(c)
					&& (c != '.') && (c != '-') && (c != '+')
					&& (c != '*') && (c != '/') && (c != 'e') && (c != 'E')) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			// After the insert, only a change from empty to non-empty is reported.
			super.insertString(offset, str, a);
			
			// Notify the fact that the field is no longer empty
			if (fieldListener != null  &&  currLength == 0  &&  strLength > 0) fieldListener.fieldEmpty(false);
		}
		
		@Override
		public void remove(int offset, int length) throws BadLocationException {
			// JTextField.setText replaces text through remove and then insertString, so refilling
			// a field reports empty first and then non-empty.
			super.remove(offset, length);
			if ((fieldListener != null) && (getLength() == 0)) fieldListener.fieldEmpty(true);
		}
	}
	
}
