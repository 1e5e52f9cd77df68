/*
 * Looks up a transaction through a name-value-pair HTTP API, using credentials and an endpoint
 * read once from the "paypal" resource bundle when the class loads. getTransactionDetails
 * URL-encodes the request with NVPEncoder, posts it with HttpGetAndPostSender and parses the reply
 * with NVPDecoder. It returns full details, null, or details holding only an error message.
 */
package com.cyvolio.paypal.util;

import com.cyvolio.paypal.query.PaypalTransactionDetails;
import com.cyvolio.payproxy.util.HttpGetAndPostSender;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaypalUtil {
	
	private static final Logger log = LoggerFactory.getLogger(PaypalUtil.class);
	
	private static String paypalapi = null;
	private static String username = null;
	private static String password = null;
	private static String signature = null;
	private static String version = null;

	public static String recieveremail = null; 
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("paypal");
	
	/**
	 * A missing bundle key makes getString throw here, so the class then fails to initialise.
	 */
	static
	{
		init();
	}
	
	private static void init()
	{
		paypalapi = resourceBundle.getString("paypalapi");
		username = resourceBundle.getString("username");
		password = resourceBundle.getString("password");
		signature = resourceBundle.getString("signature");
		version = resourceBundle.getString("version");
		recieveremail = resourceBundle.getString("recieveremail");
	}
	
	public static PaypalTransactionDetails getTransactionDetails(String transactionId)
	throws Exception
	{
		
		NVPEncoder encoder = new NVPEncoder();
		encoder.add("USER", username);
	    encoder.add("PWD", password);
	    encoder.add("SIGNATURE", signature);
	    encoder.add("VERSION", version);
	    encoder.add("METHOD", "GetTransactionDetails");
	    encoder.add("TRANSACTIONID",transactionId);
	    // Pair order follows HashMap iteration, not the order of the add calls.
	    String req = encoder.encode();
	    String resp = HttpGetAndPostSender.sendPost(paypalapi, req);
	    log.info("transactionId:{} getTransactionDetails with resp before decode:{}", transactionId, resp );
	    
	    NVPDecoder decoder = new NVPDecoder();
	    decoder.decode(resp);
	    log.info("transactionId:{} getTransactionDetails with resp after decode:{}", transactionId, decoder.getMap());
	    
	    // A null ACK, such as from an unparsable reply, falls to the failure branch.
	    String strAck = decoder.get("ACK");
	    if (strAck != null 
	            && (strAck.equals("Success") 
	            	|| strAck.equals("SuccessWithWarning")))
	    {
	    	String transactionIdResp = decoder.get("TRANSACTIONID");
	    	// A reply without TRANSACTIONID makes equals return false, so this returns null.
	    	if(transactionId.equals(transactionIdResp))
	    	{
	    		// A missing name part appears as the text "null", e.g. LASTNAME only gives "X
	    		// null".
	    		return new PaypalTransactionDetails( 
		    			decoder.get("AMT"),
		    			decoder.get("CURRENCYCODE"),
		    			decoder.get("PAYMENTSTATUS"),
		    			decoder.get("INVNUM"),
		    			decoder.get("RECEIVEREMAIL"),
		    			decoder.get("EMAIL"),
		    			decoder.get("PAYERID"),
		    			decoder.get("LASTNAME")+" "+decoder.get("FIRSTNAME"),
		    			decoder.get("PAYERSTATUS"),
		    			decoder.get("COUNTRYCODE"),
		    			decoder.get("PAYMENTTYPE"),
		    			decoder.get("EXCHANGERATE"),
		    			decoder.get("ORDERTIME"),
		    			decoder.get("FEEAMT")
		    		);
	    	}else
	    	{
	    		log.info("req transactionId:{} doesnt match the resp transactionId:{}", transactionId, transactionIdResp);
	    		return null; 
	    	}
	    	
	    }else
	    {
	    	log.info("transactionId:{} getTransactionDetails failed", transactionId);
	    	// Only the first long error message is kept; every other field is left out.
	    	return new PaypalTransactionDetails( decoder.get("L_LONGMESSAGE0"));
	    }
		
	}
	
}
