/*
 * Parses numeric strings leniently and formats them for display, returning 0 or a dash placeholder
 * instead of throwing on bad input. isEmpty is the shared has-content test, used by the other
 * methods here and by the map and JSON helpers.
 */
package com.evdenex.zsx.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringHelper{
    // Returns true when the string has content (not null, blank or "null").
    public static boolean isEmpty(String param) {
    	if (param != null && !"".equals(param.trim()) && !"null".equals(param.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Strips every non-digit, so "a-12b3" gives 123 and any sign is lost. No digits gives 0, while
     * a digit string beyond int range makes parseInt throw.
     */
    public static int getInt(String param) {
        if (isEmpty(param)) {
            String value = param.toString().replaceAll("\\D+", "");
            if (!isEmpty(value)) {
                return 0;
            }
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * Same digit stripping as getInt, with the range of long.
     */
    public static long getLong(String param) {
        if (isEmpty(param)) {
            String value = param.toString().replaceAll("\\D+", "");
            if (!isEmpty(value)) {
                return 0;
            }
            return Long.parseLong(value);
        }
        return 0;
    }

    /**
     * Null or unparseable text gives 0.
     */
    public static double getDouble(String param) {
        try {
            return Double.parseDouble(param);
        } catch (Exception e) {
        }
        return 0;
    }
    
    
    /**
     * Rounds half-up to length decimal places, with a negative length treated as 0, so (1.25, 1)
     * gives 1.3. Dividing by one only serves to set the scale.
     */
    public static double getDouble(Double param,int length) {
    	length = (length<0)?0:length;
        BigDecimal one  = new BigDecimal(param);
        BigDecimal two  = new BigDecimal("1");
        return one.divide(two,length, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    

    /**
     * Multiplies by 100 and keeps two decimals, so "0.1234" gives "12.34%". Null, "" or "null"
     * give "--", and other unparseable text gives "- -".
     */
    public static String formatPercent(String param) {
        try {
            double n = Double.parseDouble(param) * 100;
            DecimalFormat db = new DecimalFormat("0.00");
            return db.format(n) + "%";
        } catch (Exception e) {
        }
        if (param == null || "".equals(param) || "null".equals(param)) {
            return "--";
        } else {
            return "- -";
        }
    }

    /**
     * Groups thousands and drops decimals, so "1234567.8" gives "1,234,568". Every failure path
     * gives "- -".
     */
    public static String formatRounding(String param) {
        String value = "";
        try {
            double n = Double.parseDouble(param);
            DecimalFormat db = new DecimalFormat("#,###");
            value = db.format(n);
            return value;
        } catch (Exception e) {
        }
        if(param == null || "".equals(param) )
        	return "- -";
        if("null".equals(param))
			return "- -";
        return "- -";
    }
    
 	/**
 	 * Keeps up to two decimals, chosen by how many digits follow the first dot: "1234.5" gives
 	 * "1,234.5" and "1234.567" gives "1,234.57". A leading dot falls to the whole-number pattern,
 	 * and unparseable text is formatted as 0.
 	 */
 	public static String fmtMicrometer(String param) {
 		DecimalFormat df = null;
 		if (param.indexOf(".") > 0) {
 			if (param.length() - param.indexOf(".") - 1 == 0)  {
 				df = new DecimalFormat("###,##0.");
 			}
 			else if (param.length() - param.indexOf(".") - 1 == 1) {
 				df = new DecimalFormat("###,##0.0");
 			} else {
 			    df = new DecimalFormat("###,##0.00");
 			}
 		} else {
 			df = new DecimalFormat("###,##0");
 		}
 		double number = 0.0;
 		try {
 			number = Double.parseDouble(param);
 		} catch (Exception e) {
 			number = 0.0;
 		}
 		return df.format(number);
 	}
}
