package com.cyvolio.payproxy.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles, so that amounts such as 100.01 - 100.00 give 0.01.
 */
public class Arith {

	/**
	 * Returns v1 - v2, computed on the decimal text of each operand.
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
