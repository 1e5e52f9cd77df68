package com.cyvolio.paypal.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * class used for decoding name-value pairs xxx=yyy&.., creates nvp map with such contents
 */
public class NVPDecoder {
    private static final String ENCODE_TYPE = "UTF-8";
    /**
     * return requested value
     *
     * @param name nvp name
     * @return requested value
     */
    public String get(String name) { return nvp.get( name ); }
    
    /**
	 * map of name-value-pairs created by Decoder from xxx=yyy&...
	 * */
    private HashMap<String, String> nvp =
        new HashMap<String, String>();

/**
     * decode string with name-value-pairs into internal structures
     *
     *@param  parameters is coming httprequest string with name-value-pairs xxx=yyy&...
     */
    public void decode(String parameters)
        throws Exception {
        StringTokenizer stTok = new StringTokenizer(parameters, "&");
        while (stTok.hasMoreTokens()) {
            StringTokenizer stInternalTokenizer =
                new StringTokenizer(stTok.nextToken(), "=");
            // Only parts that split into exactly two non-empty tokens are kept, so "a=" and
            // "a=b=c" are dropped. Because empty tokens collapse, "a==b" stores a as b.
            if (stInternalTokenizer.countTokens() == 2) {
                // A repeated name overwrites the earlier value.
                nvp.put(
                    URLDecoder.decode(stInternalTokenizer.nextToken(), ENCODE_TYPE),
                    URLDecoder.decode(stInternalTokenizer.nextToken(), ENCODE_TYPE));
            }
        }
    }

    //use for NVP print
    public Map<String, String> getMap()
    {
    	// Returns the live map, so changes to it alter what get returns.
    	return nvp;
    }
}
