package com.cyvolio.paypal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvolio.paypal.query.PaypalTransactionDetails;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PaypalNvpStandIn;

public class PaypalUtilTest {

	private static HttpServer server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = PaypalNvpStandIn.start(new URL(ResourceBundle.getBundle("paypal").getString("paypalapi")).getPort());
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	@Test
	public void fetchesPayerNameAndShiftedTime() throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("AMT", "25.50");
		fields.put("FIRSTNAME", "Ming");
		fields.put("LASTNAME", "Li");
		fields.put("ORDERTIME", "2026-12-01T20:30:00Z");
		PaypalNvpStandIn.putTransaction("TX-UTIL-1", fields);

		PaypalTransactionDetails details = PaypalUtil.getTransactionDetails("TX-UTIL-1");
		// A null error code marks a successful lookup.
		assertNull(details.getErrCode());
		assertEquals("25.50", details.getAmt());
		assertEquals("Li Ming", details.getPayername());
		// 20:30:00Z on 1 December is shifted eight hours to 04:30:00, which crosses midnight. So
		// transdate is expected to roll over to 2 December as well.
		assertEquals("2026-12-02 04:30:00", details.getTranstime());
		assertEquals("2026-12-02", details.getTransdate());
	}
}
