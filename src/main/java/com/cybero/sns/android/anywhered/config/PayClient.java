/*
 * Builds prepaid-card recharge orders, signs them and posts them over HTTP, then reads the XML
 * reply. The single PayClient instance fetches the merchant's channel list while its channel map
 * is empty, and it files each channel under one of three fixed ids. It falls back to built-in
 * entries when a completed request yields no channels. createOrder copies the chosen channel's
 * method and channel ids into a PayOrder. submitOrder then calls buildRequestParams, which hashes
 * the signed field string with DigestUtil and DES-encrypts the card fields unless they are flagged
 * as encrypted, and ResponseData copies XML child elements into fields of the same name.
 */
package com.cybero.sns.android.anywhered.config;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.cybero.sns.android.rpc.ActionClient;

public class PayClient {
	
	/**
	 * loadChannels posts merchant_id to this address and expects a '|'-separated channel list
	 * back.
	 */
	public static String channelUrl = "http://pay.example/channel.jsp";
	
	/**
	 * submitOrder posts the full order parameter string to this address.
	 */
	public static String orderUrl = "http://pay.example/pgworder/orderdirect.do";
	
	/**
	 * Default version_id used by the short createOrder overload.
	 */
	public static String version = "2.00";
	
	public static String merchantId = "YOUR_MERCHANT_ID";
	
	/**
	 * Appended to the signed string as merchant_key, and its first 8 characters are the DES key
	 * for card fields; it needs at least 8 characters for substring(0, 8), and buildRequestParams
	 * never sends it.
	 */
	public static String merchantKey = "";
	
	/**
	 * Evaluated once when PayClient is initialized, so ActionClient.getInstance() is called at
	 * that moment.
	 */
	public static String notifyUrl = ActionClient.getInstance().getServicePath() + "";
	
	/**
	 * Created eagerly; the constructor is private, so getInstance is the way to reach the shared
	 * channel map.
	 */
	private static PayClient instance = new PayClient();

	/**
	 * 充值请求对象
	 */
	public static class PayOrder {
		
		/** 版本编号 */
		private String versionId;
		
		/** 商户编号 */
		private String merchantId;
		
		/** 交易时间 */
		private Calendar orderDate;
		
		/** 充值订单 id */
		private String orderId;
		
		/** 充值金额 */
		private Double amount;
		
		/** 卡号 */
		private String cardNum1;
		
		/** 卡密码 */
		private String cardNum2;
		
		/** 币种 */
		private String currency;
		
		/** 支付方式编号 */
		private String payMethodId;
		
		/** 支付渠道编号 */
		private String payChannelId;
		
		/** select_amount 参数 */
		private Integer selectAmount;
		
		/** 交易通知url */
		private String notifyUrl;
		
		/**
		 * 标识cardNum1， cardNum2是否已加密过 <br/>
		 * 未加密时，生成参数时用商户密钥加密
		 */
		private boolean cardNumEncryptedFlag = false;
		
		/** 返回地址 */
		private String returnUrl;
		
		/** 页面返回模式 */
		private String retMode;
		
		/** 商户订单描述 */
		private String orderDescription;
		
		/** 用户姓名 */
		private String userName;
		
		/** 用户电话号码 */
		private String userPhone;
		
		/** 用户手机号码  */
		private String userMobile;
		
		/** 用户电子邮箱 */
		private String userEmail;
		
		/** 
		 * 充值请求对象 <br/>
		 * 卡号和密码需要进行加密
		 */
		private PayOrder(String versionId, String merchantId, Calendar orderDate, String orderId, Double amount,
				String cardNum1, String cardNum2, String currency, String payMethodId, String payChannelId,
				Integer selectAmount, String notifyUrl) {
			// No constructor argument sets returnUrl, retMode or the user fields, so they stay
			// null here and nullToEmpty later sends them as empty values; cardNumEncryptedFlag
			// keeps false, so card values are encrypted when parameters are built.
			this.versionId = versionId;
			this.merchantId = merchantId;
			
			this.orderDate = orderDate;
			this.orderId = orderId;
			this.amount = amount;
		
			this.cardNum1 = cardNum1;
			this.cardNum2 = cardNum2;
			
			this.currency = currency;
			
			this.payMethodId = payMethodId;
			this.payChannelId = payChannelId;
			
			this.selectAmount = selectAmount;
			
			
			this.notifyUrl = notifyUrl;
		}

		/**
		 * 计算verifystring字段
		 */
		private String computeVerifyString() {
			// 检查参数
			if (amount == null)
				throw new NullPointerException("amount is null.");
			
			// Unencrypted cards must first pass a length check for the pay method, for example 17
			// and 18 characters in the first branch, before any encryption or hashing happens.
			if (cardNumEncryptedFlag == false) {
				if ("".equals(payMethodId)) {
					if (cardNum1.length() != 17 || cardNum2.length() != 18)
						throw new IllegalArgumentException("the length of cardnum1 must be 17 and cardnum2 must be 18.");
				}
				else if ("".equals(payMethodId)) {
					if (cardNum1.length() != 15 || cardNum2.length() != 19)
						throw new IllegalArgumentException("the length of cardnum1 must be 15 and cardnum2 must be 19.");
				}
				else if ("".equals(payMethodId)) {
					if (cardNum1.length() != 19 || cardNum2.length() != 18)
						throw new IllegalArgumentException("the length of cardnum1 must be 19 and cardnum2 must be 18.");
				}
			}
	
			StringBuilder sb = new StringBuilder();
			Formatter formatter = new Formatter(sb);
			try {
				// The field order and formats here define the hashed text, so they must stay
				// fixed; amount always has two decimals, for example 50.0 becomes 50.00, and the
				// string ends with merchant_key.
				formatter.format("version_id=%s&merchant_id=%s&order_date=%s&order_id=%s&amount=%.2f&currency=%s&cardnum1=%s&cardnum2=%s&pm_id=%s&pc_id=%s" +
						"&merchant_key=%s",
						nullToEmpty(versionId),
						nullToEmpty(merchantId),
						nullToEmpty(String.format("", orderDate)),
						nullToEmpty(orderId),
						amount,
						nullToEmpty(currency),
						nullToEmpty(cardNumEncryptedFlag? cardNum1 : DesCipher.encrypt(cardNum1, PayClient.merchantKey.substring(0, 8))),
						nullToEmpty(cardNumEncryptedFlag? cardNum2 : DesCipher.encrypt(cardNum2, PayClient.merchantKey.substring(0, 8))),
						nullToEmpty(payMethodId),
						nullToEmpty(payChannelId),
						nullToEmpty(merchantKey));
			} catch (Exception e) {
				// Arguments are evaluated before format runs, so a DES or key error thrown there
				// leaves sb empty, and the hash below is then taken over whatever sb holds.
				e.printStackTrace();
			}
			
			formatter.close();
			
			String verifyString = null;
			try {
				// The text is hashed with DigestUtil's shared primary digest into lowercase hex;
				// if that fails the error is printed and null is returned.
				verifyString = DigestUtil.digest(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return verifyString;
		}
		
		/**
		 * Unlike buildRequestParams, this prints raw values, shows nulls as "null" and leaves the
		 * card values unencrypted; because it calls computeVerifyString, it can throw the same
		 * null-amount and length errors.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			Formatter formatter = new Formatter(sb);
			formatter.format("version_id=%s, merchant_id=%s, verifystring=%s, order_date=%s, order_id=%s, amount=%.2f, cardnum1=%s, cardnum2=%s, currency=%s, pm_id=%s, pc_id=%s, returl=%s, notify_url=%s, retmode=%s, select_amount=%d, order_pdesc=%s, user_name=%s, user_phone=%s, user_mobile=%s, user_email=%s",
				versionId,
				merchantId,
				computeVerifyString(),
				orderDate == null ? null : String.format("", orderDate),
				orderId,
				amount,
				cardNum1,
				cardNum2,
				currency,
				payMethodId,
				payChannelId,
				returnUrl,
				notifyUrl,
				retMode,
				selectAmount,
				orderDescription,
				userName,
				userPhone,
				userMobile,
				userEmail
				);
			
			formatter.close();
			
			return sb.toString();
		}
		
		
		/**
		 * Produces the form body for submitOrder: it holds verifystring, the signed fields and
		 * then the return, notify, mode, select_amount, description and user fields, but not
		 * merchant_key.
		 */
		public String buildRequestParams() {
			// Computed first, so the argument checks throw before any text is built; a null result
			// is written as the text "null" because it does not pass through nullToEmpty.
			String verifyString = computeVerifyString();
			
			StringBuilder sb = new StringBuilder();
			Formatter formatter = new Formatter(sb);
			
			try {
				formatter.format("version_id=%s&merchant_id=%s&verifystring=%s&order_date=%s&order_id=%s&amount=%.2f&cardnum1=%s&cardnum2=%s&"
						+ "currency=%s&pm_id=%s&pc_id=%s"
						+ "&returl=%s&notify_url=%s"
						+ "&retmode=%s"
						+ "&select_amount=%d"
						+ "&order_pdesc=%s"
						+ "&user_name=%s"
						+ "&user_phone=%s"
						+ "&user_mobile=%s"
						+ "&user_email=%s",
						nullToEmpty(versionId),
						nullToEmpty(merchantId),
						verifyString,
						nullToEmpty(String.format("", orderDate)),
						nullToEmpty(orderId),
						amount,
						nullToEmpty(cardNumEncryptedFlag? cardNum1 : DesCipher.encrypt(cardNum1, PayClient.merchantKey.substring(0, 8))),
						nullToEmpty(cardNumEncryptedFlag? cardNum2 : DesCipher.encrypt(cardNum2, PayClient.merchantKey.substring(0, 8))),
						nullToEmpty(currency),
						nullToEmpty(payMethodId),
						nullToEmpty(payChannelId),
						nullToEmpty(returnUrl),
						nullToEmpty(notifyUrl),
						nullToEmpty(retMode),
						selectAmount,
						nullToEmpty(orderDescription),                       
						nullToEmpty(userName),
						nullToEmpty(userPhone),
						nullToEmpty(userMobile),
						nullToEmpty(userEmail));
			} catch (Exception e) {
				// A failure is only printed, and whatever sb holds at that point is still
				// returned.
				e.printStackTrace();
			}
			
			formatter.close();
			
			return sb.toString();
		}
		
		/**
		 * Turns null into empty so that an absent field is sent as "key=" with no value.
		 */
		public String nullToEmpty(String s) {
			return s == null ? "" : s;
		}
		
	}
	
	/**
	 * 充值请求返回的数据
	 */
	public static class ResponseData {
		/**
		 * HTTP status code from sendRequest.
		 */
		private Integer code;
		/**
		 * Body lines joined without separators; null when the status was not 200.
		 */
		private String content;
		
		// 用于接收xml
		private String resultStatus;
		/**
		 * These names must match the XML child element names, because parseXmlFields finds fields
		 * by element name, so <resultOrderId>123</resultOrderId> sets this field to 123.
		 */
		private String resultOrderId;
		private String resultMessage;
		
		public ResponseData(Integer code, String content) {
			this.code = code;
			this.content = content;
		}

		/**
		 * Returns true only when every child node is copied without an exception; Field.set works
		 * on these private fields because the calling class is ResponseData itself.
		 */
		private boolean parseXmlFields() {
			boolean successed = false;
			
			// Empty or null content, which is what every non-200 reply has, returns false without
			// parsing.
			if(content != null && !"".equals(content)) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
				try {
					// 禁止 DOCTYPE，防止外部实体注入
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性
				}
				DocumentBuilder builder;
				try {
					builder = factory.newDocumentBuilder();
					Document dom = builder.parse(new InputSource(new StringReader(content)));                
			        Element root = dom.getDocumentElement();                
			        //子节点集合
			        NodeList list = root.getChildNodes();
			        for(int i = 0;i < list.getLength(); i++){
			        	//子节点
			            Node each = list.item(i);                
			            //反射填充到数据对象
			            Field valuable = this.getClass().getDeclaredField(each.getNodeName());
			            if(valuable != null)
			            	valuable.set(this, each.getTextContent());                
			        }
			        successed = true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
  
			}
			
			return successed;
		}
		
		public Integer getCode() {
			return code;
		}
		
		public String getResultStatus() {
			return resultStatus;
		}

		public String getResultOrderId() {
			return resultOrderId;
		}
		
		public String getResultMessage() {
			return resultMessage;
		}

		@Override
		public String toString() {
			return "ResData [code=" + code + ", content=" + content + "]";
		}
	}
	
	/**
	 * One channel from the channel list, built from four segments in order: channel id, method id,
	 * extra info and description.
	 */
	public static class ChannelInfo {
		private String payChannelId;
		private String payMethodId;
		private String extraInfo;
		private String description;
		
		private ChannelInfo(String payChannelId, String payMethodId, String extraInfo, String description) {
			this.payChannelId = payChannelId;
			this.payMethodId = payMethodId;
			this.extraInfo = extraInfo;
			this.description = description;
			
		}
		@Override
		public String toString() {
			return "" + payChannelId + "" + payMethodId + "" + extraInfo + ",desc=" + description;
		}
	}
	
	/**
	 * Keys are the fixed ids 1 to 3 declared below; loadChannels fills the map while it is empty
	 * and createOrder reads it.
	 */
	private Map<Integer, ChannelInfo> channels;
	
	private PayClient() {
		channels = new HashMap<Integer, PayClient.ChannelInfo>();
	}
	
	public static PayClient getInstance() {
		return instance;
	}
	
	/**
	 * Maps an order-submission error code to a user message; an unknown code falls back to the
	 * code followed by ']', so 99999 gives "99999]".
	 */
	public static String getOrderMessage(int code) {
		String message = code + "]";
		switch(code) {
			case 11111:
			case 10014:
				message = "";
				break;
			case 82009:
				message = "";
				break;
			case 10016:
				message = "该订单支付已成功，不能重复提交";
				break;
			case 10076:
				message = "该订单支付已失败，不能重复提交";
				break;
			case 10120:
				message = "该订单正在处理中";
				break;
			case 10123:
				message = "协议输入参数有误";
				break;
				
		}
		return message;
	}
	
	/**
	 * Works like getOrderMessage but for payment results and adds card-specific codes; codes found
	 * in both tables, such as 10016 and 10123, map to the same text.
	 */
	public static String getPayMessage(int code) {
		String message = code + "]";
		switch(code) {
			case 2:
				message = "订单状态为失败。原因：用户选择面值与实际面值不符，实际面值小于订单金额。";
				break;
			case 10062:
			case 10014:
			case 11111:
				message = "";
				break;
			case 82009:
				message = "";
				break;
			case 40000:
				message = "运营商正在处理中";
				break;
			case 10082:
				message = "该卡已被使用，请更换其他充值卡支付";
				break;
			case 10083:
				message = "很抱歉！该卡已连续二次支付不成功，请更换其他充值卡支付。";
				break;
			case 10091:
				message = "该卡正在处理中，请不要重复提交";
				break;
			case 10030:
				message = "运营商系统维护，该面值暂时关闭";
				break;
			case 10031:
				message = "商户没有开通此支付通道";
				break;
			case 10016:
				message = "该订单支付已成功，不能重复提交";
				break;
			case 10076:
				message = "该订单支付已失败，不能重复提交";
				break;
			case 10120:
				message = "该订单正在处理中";
				break;
			case 10123:
				message = "协议输入参数有误";
				break;
			case 10131:
				message = "余额卡余额不足";
				break;
			case 81000:
				message = "该卡已失效，请更换其他充值卡支付";
				break;
			case 81006:
				message = "充值卡金额不足以支付订单";
				break;
			case 81007:
				message = "无效的卡号密码";
				break;
		}
		return message;
	}
	 
	/**
	 * Connects and writes data as the POST body only when it is non-empty; for a 200 reply it
	 * reads the body line by line, and since readLine strips line breaks, a body "a\nb" becomes
	 * "ab".
	 */
	private ResponseData sendRequest(HttpURLConnection connection, String data) throws Exception {
		// 输出流
		DataOutputStream os = null;
		// 输入流
		BufferedReader in = null;
		
		try {
			connection.connect();
			
			if(data != null && !"".equals(data)) {	
				os = new DataOutputStream(connection.getOutputStream());
				os.write(data.getBytes());
				os.flush();
				os.close();

			}
			
            int code = connection.getResponseCode();
                        
			if (code == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream(), ""));
					
				String lineStr = null;
				StringBuilder sb = new StringBuilder();
				while ((lineStr = in.readLine()) != null) {
					sb.append(lineStr);
				}
				return new ResponseData(code, sb.toString());
				
			} else return new ResponseData(code, null);
			
		} catch (Exception e) {
			// Rethrown unchanged so the caller sees the failure, while the finally block still
			// closes both streams and ignores errors from closing.
			throw e;
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Both the channel list request and order submission use these fixed 2000 ms connect and read
	 * timeouts.
	 */
	private HttpURLConnection openConnection3(String url) throws Exception {
		return openConnection2(url, 2000, 2000);
	}
	
	/**
	 * Sets up a POST with output enabled for the body, caching off and Accept text/html; the
	 * method must be set before connect, which sendRequest calls next.
	 */
	private HttpURLConnection openConnection2(String url, int connectionTimeout, int soTimeout) throws Exception {
		URL u = new URL(url);
        
		URLConnection connection = u.openConnection();

        HttpURLConnection con = (HttpURLConnection) connection;
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        
        con.setRequestProperty("Accept","text/html");
        con.setRequestMethod("POST");
		
        con.setConnectTimeout(connectionTimeout);
        con.setReadTimeout(soTimeout);
        
        return con;
	}
	
	/**
	 * Runs only while channels is empty, so a successful load or the fallback is stored once; if
	 * the request throws, the map stays empty and the next createOrder tries again.
	 */
	private void loadChannels() {
		if(channels.isEmpty()) {
			try {
		        ResponseData data = sendRequest(openConnection3(channelUrl), "merchant_id=" + merchantId);
		        
		        if(HttpURLConnection.HTTP_OK == data.code && data.content != null) {
		        	// 每个渠道占 4 段，以 | 分隔
		        	String[] splits = data.content.split("\\|");
		        	
		        	// The list is parsed only when its segment count is a multiple of 4, so 8
		        	// segments make two ChannelInfo objects; any other count leaves the map empty
		        	// and leads to the fallback below.
		        	if(splits.length % 4 == 0) {
			        	for(int i = 0; i < splits.length;) {
			        		// Java evaluates arguments left to right, so the four i++ take
			        		// segments i to i+3 in order and move i forward by 4.
			        		ChannelInfo info = new ChannelInfo(splits[i++], splits[i++], splits[i++], splits[i++]);
			        		
			        		// Each entry is sorted by searching its description, and the first
			        		// test that matches wins; continue skips the rest, an entry matching
			        		// none is dropped, and a later entry for the same id replaces an
			        		// earlier one.
			        		int index = info.description.indexOf("");
			        		if(index != -1) {
			        			channels.put(PayChannelMobileCard, info);
			        			continue;
			        		}
			        		
			        		index = info.description.indexOf("");
			        		if(index != -1) {
			        			channels.put(PayChannelUnicomCard, info);
			        			continue;
			        		}
			        		
			        		index = info.description.indexOf("");
			        		if(index != -1) {
			        			channels.put(PayChannelTelecomCard, info);
			        		}
			        	}
		        	}
		        	
		        }
		        
		        // Built-in entries used when a completed request produced no channels, whether
		        // from a non-200 status, a bad segment count or no description match.
		        if(channels.isEmpty()) {
		        	channels.put(PayChannelMobileCard, new ChannelInfo("", "", null, "全国移动充值卡"));
		        	channels.put(PayChannelUnicomCard, new ChannelInfo("", "", null, "全国联通一卡充"));
		        	channels.put(PayChannelTelecomCard, new ChannelInfo("", "", null, "中国电信充值付费卡"));
		        }
		     
			} catch (Exception e) {
				// Network or parse errors are only printed; channels stays empty with no fallback
				// stored, so createOrder then throws for every id.
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * These are the channel map keys and the only payChannelId values that createOrder accepts.
	 */
	private static final int PayChannelMobileCard = 1;
	private static final int PayChannelUnicomCard = 2;
	private static final int PayChannelTelecomCard = 3;

	/** 
	 * 创建充值请求对象 <br/>
	 * 使用默认版本号、商户号和通知地址，currency 为空字符串
	 * @param payChannelId 支付渠道号，1、2、3
	 * @param orderDate 交易时间
	 * @param orderId 充值订单 id
	 * @param amount 充值金额
	 * @param cardNum1 卡号
	 * @param cardNum2 卡密码
	 * @param selectAmount select_amount 参数
	 */
	public PayOrder createOrder(Integer payChannelId, Calendar orderDate, String orderId, Double amount, String cardNum1, String cardNum2, Integer selectAmount) {
		// Reads the public static version, merchantId and notifyUrl at call time, so later changes
		// to them apply to new orders.
		return createOrder(payChannelId, version, merchantId, orderDate, orderId, amount, cardNum1, cardNum2, "", selectAmount, notifyUrl);
	}
	
	/** 
	 * 创建充值请求对象
	 * @param payChannelId 支付渠道号，1、2、3
	 * @param versionId 接口版本号
	 * @param merchantId 商户编号
	 * @param orderDate 交易时间
	 * @param orderId 充值订单 id
	 * @param amount 充值金额
	 * @param cardNum1 卡号
	 * @param cardNum2 卡密码
	 * @param currency 币种
	 * @param selectAmount select_amount 参数
	 * @param notifyUrl 交易通知url
	 */
	public PayOrder createOrder(Integer payChannelId, String versionId, String merchantId, Calendar orderDate, String orderId, Double amount, String cardNum1, String cardNum2, String currency, Integer selectAmount, String notifyUrl) {
		// On first use, or after a failed load, this can block on a network call with 2-second
		// timeouts.
		loadChannels();
		
		ChannelInfo info = channels.get(payChannelId);
		
		// A null or unknown id, such as 4, finds no entry and ends here.
		if(info == null)
			throw new IllegalArgumentException("not found pay channel(" + payChannelId + "), payChannel must be (1,2,3)");

		// payChannelId only selects the entry; the order gets its method and channel ids from the
		// ChannelInfo.
		return new PayOrder(versionId, merchantId, orderDate, orderId, amount, cardNum1, cardNum2, currency,
				info.payMethodId, info.payChannelId, selectAmount, notifyUrl);
	}
	
	/**
	 * 提交点卡充值请求
	 * @param reqObject 充值请求对象
	 * @return 返回数据，出错时为 null
	 */
	public ResponseData submitOrder(PayOrder reqObject) {
		// Stays null when reqObject is null or when any step throws, including the argument checks
		// in buildRequestParams, which are caught and printed here.
		ResponseData res = null;
		
		if (reqObject != null) try {
			// Opening only prepares the connection; nothing is sent until sendRequest connects.
			HttpURLConnection con = openConnection3(orderUrl);
			
			String params = reqObject.buildRequestParams();
	    
			if(params != null) {
				res = sendRequest(con, params);
				// The boolean from parseXmlFields is not kept, so callers spot a failed or skipped
				// parse by null result fields, which is also what a non-200 reply gives.
				res.parseXmlFields();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
