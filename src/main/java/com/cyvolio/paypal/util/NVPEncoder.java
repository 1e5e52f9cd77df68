package com.cyvolio.paypal.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * class used for composing name-value pairs into query / respond string in form of xxx=yyy&...
 * all values encoded to prevent invalid symbols
 *
 */
public class NVPEncoder {
    //本类所支持的数据解码采用的是UTF－8，如果字符集需要切换，请检查local信息
    private static final String ENCODE_TYPE = "UTF-8";
    /**
     * map to store name-value pairs
     * */
    private HashMap<String, String> nvp =
        new HashMap<String, String>();

    /**
     * add name-value pair to map
     *
     * @param name name
     * @param value value field
     */
    public void add(String name, String value) { nvp.put( name, value ); }
    
    /**
     * encode name-value pairs to xxx=yyy&... thorough transfer to encoded values
     */
    public String encode()
        throws Exception {
        StringBuffer buffer = new StringBuffer();
        // HashMap iteration order is unspecified, so the order of pairs in the output is not
        // fixed.
        Set<String> keys = nvp.keySet();
        Iterator<String> iter = keys.iterator();
        boolean firstpair = true;
        while (iter.hasNext()) {
            String key = iter.next();
            // The separator goes before every pair except the first, so the output never ends with
            // '&'.
            if (!firstpair) {
                buffer.append("&");
            }
            buffer.append(URLEncoder.encode(key, ENCODE_TYPE));
            buffer.append("=");
            buffer.append(
                URLEncoder.encode(nvp.get(key) + "", ENCODE_TYPE));
            firstpair = false;
        }
        return buffer.toString();
    }
    
    //use for NVP print
    public Map<String, String> getEncoderMap()
    {
    	return nvp;
    }
}
