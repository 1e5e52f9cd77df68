package com.cyvolio.paypal.query;

import java.util.Map;

/**
 * Example: checks one transaction and prints the result map, a key and value a line.
 * Arguments: orderId transactionId orderAmt currencyCode orderStatus
 */
public class QueryExample {

	public static void main(String[] args) {
		if (args.length != 5) {
			System.err.println("usage: QueryExample orderId transactionId orderAmt currencyCode orderStatus");
			System.exit(2);
		}
		Map<String, String> result = new MonitorPaypalHandler().query(args[0], args[1], args[2], args[3], args[4]);
		for (Map.Entry<String, String> e : result.entrySet()) {
			System.out.println(e.getKey() + "=" + e.getValue());
		}
	}
}
