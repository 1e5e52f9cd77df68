/*
 * Holds one transaction lookup result, either as an error that carries only errCode or as a full
 * record whose other fields are never null. The full constructor passes each input through
 * getCompelledString, which turns null into an empty string, so callers can call equals without
 * null checks. The transaction time goes through format, which rewrites it as yyyy-MM-dd HH:mm:ss
 * shifted eight hours ahead, and transdate is cut from that result. The setters skip this
 * normalisation.
 */
package com.cyvolio.paypal.query;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaypalTransactionDetails {
	private String	amt;
	private String	currencyCode;	
	private String	paymentStatus;
	private String	orderId;
	private String	receiverEmail;
	private String	email;
	private String	payerid;
	private String	payername;
	private String	payerstatus;
	private String	countrycode;
	private String	paymenttype;
	private String	changerate;
	private String	transtime;
	private String	transdate;
	private String feeamt;
	private String errCode;
	/**
	 * This error form leaves every other field null, so readers must check getErrCode first.
	 */
	public PaypalTransactionDetails(String errCode){
		this.errCode = errCode;
	}
	/**
	 * Leaves errCode null, which is how MonitorPaypalHandler tells a full record from an error.
	 */
	public PaypalTransactionDetails(String amt, String currencyCode,String paymentStatus,
			String orderId, String receiverEmail,
			String email, String payerid, String payername,
			String payerstatus, String countrycode, String paymenttype,
			String changerate, String transtime,
			String feeamt) {
		super();
		this.amt = getCompelledString(amt);
		this.currencyCode = getCompelledString(currencyCode);
		this.paymentStatus = getCompelledString(paymentStatus);
		this.orderId = getCompelledString(orderId);
		this.receiverEmail = getCompelledString(receiverEmail);
		this.email = getCompelledString(email);
		this.payerid = getCompelledString(payerid);
		this.payername = getCompelledString(payername);
		this.payerstatus = getCompelledString(payerstatus);
		this.countrycode = getCompelledString(countrycode);
		this.paymenttype = getCompelledString(paymenttype);
		this.changerate = getCompelledString(changerate);
		// format must run before the substring below, because it always returns a 19-character
		// timestamp, even for null or unparseable input.
		this.transtime = format(getCompelledString(transtime));
		// Takes the yyyy-MM-dd part of the shifted time, so the date moves forward when the shift
		// crosses midnight.
		this.transdate = this.transtime.substring(0, 10);
		this.feeamt = getCompelledString(feeamt);
	}
	@Override
	public String toString() {
		return "PaypalTransactionDetails [amt=" + amt + ", currencyCode="
				+ currencyCode + ", paymentStatus=" + paymentStatus
				+ ", orderId=" + orderId + ", receiverEmail="
				+ receiverEmail + ", email=" + email + ", payerid=" + payerid
				+ ", payername=" + payername + ", payerstatus=" + payerstatus
				+ ", countrycode=" + countrycode + ", paymenttype="
				+ paymenttype + ", changerate=" + changerate + ", transtime="
				+ transtime + ", transdate=" + transdate + ", feeamt="
				+ feeamt + ", errCode=" + errCode + "]";
	}
	/**
	 * 返回 paypal返回时间时区转换（加8小时），格式如 yyyy-MM-ddTHH:mm:ssZ
	 */
	private String format(String transTime){
			// Turns yyyy-MM-ddT22:30:00Z into yyyy-MM-dd 22:30:00 followed by a space, which parse
			// ignores because it reads only from the start.
			Pattern pattern=Pattern.compile("[TZ]");   
			Matcher matcher = pattern.matcher(transTime);
			if (matcher.find()) {
				transTime = matcher.replaceAll(" ");
			}
			Date d;
			try {
				// Parses in the JVM default time zone; adding 8 hours then turns 22:30:00 into
				// 06:30:00 on the next day.
				d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transTime);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				c.add(Calendar.HOUR, 8);
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
			} catch (ParseException e) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}
	}
	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	private String getCompelledString(String s){
		if(s==null){
			return "";
		}else{
			return s;
		}
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getReceiverEmail() {
		return receiverEmail;
	}
	public void setReceiverEmail(String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPayerid() {
		return payerid;
	}
	public void setPayerid(String payerid) {
		this.payerid = payerid;
	}
	public String getPayername() {
		return payername;
	}
	public void setPayername(String payername) {
		this.payername = payername;
	}
	public String getPayerstatus() {
		return payerstatus;
	}
	public void setPayerstatus(String payerstatus) {
		this.payerstatus = payerstatus;
	}
	public String getCountrycode() {
		return countrycode;
	}
	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}
	public String getPaymenttype() {
		return paymenttype;
	}
	public void setPaymenttype(String paymenttype) {
		this.paymenttype = paymenttype;
	}
	public String getChangerate() {
		return changerate;
	}
	public void setChangerate(String changerate) {
		this.changerate = changerate;
	}
	public String getTranstime() {
		return transtime;
	}
	/**
	 * Assigns the value without formatting and leaves transdate unchanged, so the two can disagree
	 * afterwards.
	 */
	public void setTranstime(String transtime) {
		this.transtime = transtime;
	}
	public String getTransdate() {
		return transdate;
	}
	public void setTransdate(String transdate) {
		this.transdate = transdate;
	}
	public String getFeeamt() {
		return feeamt;
	}
	public void setFeeamt(String feeamt) {
		this.feeamt = feeamt;
	}
	public String getErrCode() {
		return errCode;
	}
	/**
	 * Setting errCode on a full record makes MonitorPaypalHandler treat it as an error result.
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
}
