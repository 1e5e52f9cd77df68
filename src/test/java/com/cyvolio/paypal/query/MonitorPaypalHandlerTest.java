package com.cyvolio.paypal.query;

import static org.junit.Assert.assertEquals;

import com.cyvolio.paypal.util.PaypalUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.PaypalNvpStandIn;

public class MonitorPaypalHandlerTest {

	private static int lastId;
	private final MonitorPaypalHandler handler = new MonitorPaypalHandler();
	private HttpServer server;

	@Before
	public void startStandIn() throws Exception {
		server = PaypalNvpStandIn.start(new URL(ResourceBundle.getBundle("paypal").getString("paypalapi")).getPort());
	}

	@After
	public void stopStandIn() {
		server.stop(0);
	}

	/** Stores a Completed transaction of order ORDER-1 for 100.00 USD, with the given fields changed. */
	private String store(String... changes) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("AMT", "100.00");
		fields.put("CURRENCYCODE", "USD");
		fields.put("PAYMENTSTATUS", "Completed");
		fields.put("INVNUM", "ORDER-1");
		fields.put("RECEIVEREMAIL", PaypalUtil.recieveremail);
		fields.put("EMAIL", "buyer@example.com");
		fields.put("PAYERID", "PAYER1");
		fields.put("FIRSTNAME", "Ming");
		fields.put("LASTNAME", "Li");
		fields.put("PAYERSTATUS", "verified");
		fields.put("COUNTRYCODE", "CN");
		fields.put("PAYMENTTYPE", "instant");
		fields.put("EXCHANGERATE", "6.9");
		fields.put("ORDERTIME", "2026-12-01T03:00:00Z");
		fields.put("FEEAMT", "3.20");
		// Changes are read as name/value pairs, so store("INVNUM", "ORDER-2") replaces only
		// INVNUM. An odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < changes.length; i += 2) {
			fields.put(changes[i], changes[i + 1]);
		}
		String transactionId = "TX-" + (++lastId);
		PaypalNvpStandIn.putTransaction(transactionId, fields);
		return transactionId;
	}

	private HashMap<String, String> query(String transactionId, String orderAmt, String currencyCode) {
		// Every query here uses order ORDER-1 and order status "S"; only the transaction, amount
		// and currency vary.
		return handler.query("ORDER-1", transactionId, orderAmt, currencyCode, "S");
	}

	private static void assertResult(String timeOut, String checkSuccess, HashMap<String, String> result) {
		assertEquals(timeOut, result.get("timeOut"));
		assertEquals(checkSuccess, result.get("checkSuccess"));
	}

	@Test
	public void matchingTransactionPassesWithPaymentAndPayerDetails() {
		HashMap<String, String> result = query(store(), "100.00", "USD");
		assertResult("N", "Y", result);
		assertEquals("100.00", result.get("amount"));
		assertEquals("", result.get("msg"));
		assertEquals("Completed", result.get("paymentStatus"));
		assertEquals("ORDER-1", result.get("orderId"));
		assertEquals("buyer@example.com", result.get("email"));
		assertEquals("Li Ming", result.get("payername"));
		assertEquals("CN", result.get("countrycode"));
		// The stored ORDERTIME 03:00:00Z is expected back as 11:00:00, eight hours later, on the
		// same date.
		assertEquals("2026-12-01 11:00:00", result.get("transtime"));
		assertEquals("2026-12-01", result.get("transdate"));
		assertEquals("3.20", result.get("feeamt"));
		assertEquals(PaypalUtil.recieveremail, result.get("recieveremail"));
	}

	@Test
	public void suspiciousStatusAndManualTransactionAnswerWithoutQuery() {
		// Status "U" yields amount -5 and checkSuccess N even though NO-SUCH was never stored.
		// Transaction id "-1" with status "S" yields amount -4 and checkSuccess Y.
		HashMap<String, String> result = handler.query("ORDER-1", "NO-SUCH", "100.00", "USD", "U");
		assertResult("N", "N", result);
		assertEquals("-5", result.get("amount"));
		result = handler.query("ORDER-1", "-1", "100.00", "USD", "S");
		assertResult("N", "Y", result);
		assertEquals("-4", result.get("amount"));
	}

	@Test
	public void failedQueries() {
		HashMap<String, String> result = query("NO-SUCH", "100.00", "USD");
		assertResult("N", "N", result);
		assertEquals("Transaction ID NO-SUCH is not valid", result.get("msg"));
		// With the server stopped, the handler's request cannot connect, which is expected to give
		// timeOut Y and an empty checkSuccess.
		server.stop(0);
		assertResult("Y", "", query(store(), "100.00", "USD"));
	}

	@Test
	public void orderIdMustMatchUnlessEmpty() {
		assertResult("N", "N", query(store("INVNUM", "ORDER-2"), "100.00", "USD"));
		// An empty INVNUM is accepted as a match for ORDER-1.
		assertResult("N", "Y", query(store("INVNUM", ""), "100.00", "USD"));
	}

	@Test
	public void paymentMustBeCompleted() {
		assertResult("N", "N", query(store("PAYMENTSTATUS", "Pending"), "100.00", "USD"));
	}

	@Test
	public void amountMayDifferByAtMostOneCent() {
		// A stored 100.01 against an expected 100.00 differs by 0.01 and passes. A stored 100.02
		// differs by 0.02 and fails.
		assertResult("N", "Y", query(store("AMT", "100.01"), "100.00", "USD"));
		assertResult("N", "N", query(store("AMT", "100.02"), "100.00", "USD"));
	}

	@Test
	public void currencyMustMatchExactly() {
		assertResult("N", "N", query(store(), "100.00", "EUR"));
		// Currency is compared case-sensitively, so usd does not match USD.
		assertResult("N", "N", query(store(), "100.00", "usd"));
	}

	@Test
	public void receiverMustBeTheMerchant() {
		assertResult("N", "N", query(store("RECEIVEREMAIL", "other@example.com"), "100.00", "USD"));
	}
}
