/*
 * Checks one recorded order against a transaction lookup and reports the result as a string map.
 * query runs a fixed chain of checks and returns at the first failure: suspicious status, the -1
 * marker, lookup failure, error code, order ID, payment status, amount and currency, then receiver
 * email. getRtnMap builds every returned map with the same four keys. Only a lookup exception or a
 * null result sets timeOut to Y.
 */
package com.cyvolio.paypal.query;

import com.cyvolio.paypal.util.PaypalUtil;
import com.cyvolio.payproxy.util.Arith;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorPaypalHandler{
	private static Logger log = LoggerFactory.getLogger(MonitorPaypalHandler.class);



	/**
	 * orderId:paypay订单号
	 * transactionId：paypay查询交易号
	 * orderAmt：订单金额
	 * currencyCode：币种
	 * orderStatus：订单状态
	 * */
	public HashMap<String, String> query(String orderId,String transactionId, 
			String orderAmt,String currencyCode,String orderStatus) {
		log.info("MonitorPaypalHandler start monitor:orderId:{},transactionId:{},orderAmt:{},currencyCode:{},orderStatus:{}",
				orderId,transactionId,orderAmt,currencyCode,orderStatus);
		// Runs before any lookup, so a U status is rejected with -5 even when transactionId is -1.
		if("U".equals(orderStatus)){
			log.info("orderId:{} 错误订单,订单状态为可疑",orderId);
			return getRtnMap("N","N","-5","订单状态为可疑");
		}
		// Skips the lookup and counts as a pass, with checkSuccess Y and amount -4, without any
		// amount check.
		if("-1".equals(transactionId)){
			log.info("orderId:{} 是人工补单，不进行后督",orderId);
			return getRtnMap("N","Y","-4","人工补单，不进行后督");
		}
		PaypalTransactionDetails resp =null;
		// An exception is reported like a null result, with timeOut Y and an empty checkSuccess,
		// so the caller can tell it apart from a rejected order.
		try {
			resp = PaypalUtil.getTransactionDetails(transactionId);
		} catch (Exception e) {
			log.error("",e);
			return getRtnMap("Y","","","核查异常");
		}
		log.info("orderId:{} with query result:{}",orderId,resp);
		if(resp==null){
			log.info("orderId:{} 查询网络超时",orderId);
			return getRtnMap("Y","","","核查异常");
		}else if(resp.getErrCode()!=null){
			log.info("orderId:{} 错误订单,查询返回错误：{}",orderId,resp.getErrCode());
			return getRtnMap("N","N","",resp.getErrCode());
		}else{
			String orderIdResp = resp.getOrderId();
			// An empty returned order ID passes; only a non-empty one that differs from orderId is
			// rejected.
			if(!orderIdResp.equals("")&&!orderIdResp.equals(orderId)){
				log.info("orderId:{} 错误订单,查询返回订单号({})与记录表不一致",orderId,orderIdResp);
				return getRtnMap("N","N","","查询返回订单号"+orderIdResp+"与记录表订单号不一致");
			}else if(!"Completed".equals(resp.getPaymentStatus())){
				log.info("orderId:{} 错误订单,返回信息为:支付不成功,订单状态为:{}",orderId,resp.getPaymentStatus());
				return getRtnMap("N","N","","支付不成功，订单状态为："+resp.getPaymentStatus());
			}else{
				String orderAmtResp = resp.getAmt();
				String currencyCodeResp = resp.getCurrencyCode();
				// Checked before parsing so that currencyCode.equals below cannot throw.
				if(orderAmt==null||currencyCode==null){
					log.info("orderId:{} 错误订单,返回信息为:订单金额或货币种类不一致",orderId);
					return getRtnMap("N","N","","订单金额或币种不一致,查询返回为：金额"+orderAmtResp+",币种"+currencyCodeResp);
				}
				try {
					// Passes when the amounts differ by at most 0.01 and the currencies match
					// exactly; for example 10.00 against 10.01 passes, but 10.00 against 10.05
					// fails.
					if(!(Math.abs(Arith.sub(Double.valueOf(orderAmtResp), Double.valueOf(orderAmt)))<=0.01&&currencyCode.equals(currencyCodeResp))){
						log.info("orderId:{} 错误订单,返回信息为:订单金额或货币种类不一致",orderId);
						return getRtnMap("N","N","","订单金额或币种不一致,查询返回为：金额"+orderAmtResp+",币种"+currencyCodeResp);
					}
				} catch (Exception e) {
					log.error("",e);
					log.info("orderId:{} 错误订单,返回信息为:订单金额或货币种类不一致",orderId);
					return getRtnMap("N","N","","订单金额或币种不一致,查询返回为：金额"+orderAmtResp+",币种"+currencyCodeResp);
				}
				String recieveremailResp = resp.getReceiverEmail();
				// As with the order ID, an empty receiver email passes.
				if(!recieveremailResp.equals("")&&!recieveremailResp.equals(PaypalUtil.recieveremail)){
					log.info("orderId:{} 错误订单,返回信息为:收款人邮箱不是示例paypal邮箱",orderId);
					return getRtnMap("N","N","","收款人邮箱不是示例paypal邮箱："+recieveremailResp);
				}else{
					log.info("orderId:{} 正确订单,返回金额：{}",orderId,resp.getAmt());
					// The returned amount appears under both amount and amt.
					HashMap<String,String> rtnMap = getRtnMap("N","Y",resp.getAmt(),"");
					rtnMap.put("amt", resp.getAmt());
					rtnMap.put("currencyCode", resp.getCurrencyCode());
					rtnMap.put("paymentStatus", resp.getPaymentStatus());
					rtnMap.put("orderId",resp.getOrderId());
					rtnMap.put("email", resp.getEmail());
					rtnMap.put("payerid", resp.getPayerid());
					rtnMap.put("payername", resp.getPayername());
					rtnMap.put("payerstatus", resp.getPayerstatus());
					rtnMap.put("countrycode", resp.getCountrycode());
					rtnMap.put("paymenttype", resp.getPaymenttype());
					rtnMap.put("changerate", resp.getChangerate());
					rtnMap.put("transtime", resp.getTranstime());
					rtnMap.put("transdate", resp.getTransdate());
					rtnMap.put("feeamt", resp.getFeeamt());
					rtnMap.put("recieveremail", resp.getReceiverEmail());
					return rtnMap;
				}
			}
		}
	}

	/**
	 * timeOut Y marks a lookup that could not complete, checkSuccess Y marks an accepted order,
	 * amount holds the returned amount or a negative code, and msg holds the reason.
	 */
	private HashMap<String,String> getRtnMap(String timeOut,String checkSuccess,String amount,String msg){
		HashMap<String,String> rtnMap = new HashMap<String,String>();
		rtnMap.put("timeOut", timeOut);
		rtnMap.put("checkSuccess", checkSuccess);
		rtnMap.put("amount", amount);
		rtnMap.put("msg", msg);
		return rtnMap;
	}

}
