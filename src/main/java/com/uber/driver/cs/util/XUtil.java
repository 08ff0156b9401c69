/*
 * Holds one shared xUtils BitmapUtils and HttpUtils for the process, created on the first
 * getInstance call and returned by the getters.
 */
package com.uber.driver.cs.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

public class XUtil {

    private static XUtil xUtil;

    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;

    private XUtil(Context context) {
        bitmapUtils = new BitmapUtils(context);
        httpUtils = new HttpUtils();
    }


    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public  static XUtil getInstance(Context context){
        if(xUtil == null) {
            synchronized (XUtil.class) {
                if (xUtil==null){
                    xUtil = new XUtil(context);
                }
            }
        }
        return xUtil;
    }


    public BitmapUtils getBitmapUtils(){
        return bitmapUtils;
    }

    public HttpUtils getHttpUtils(){
        return httpUtils;
    }

}
