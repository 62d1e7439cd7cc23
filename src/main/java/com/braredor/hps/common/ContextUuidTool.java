/*
 * Keeps one random UUID string per Context in a static HashMap; getValueByKey creates it on first
 * lookup, addKey replaces it, and removeKey drops the entry.
 */
package com.braredor.hps.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 利用Uuid作为Key，管理Context相关的键值对
 */

public class ContextUuidTool {
    /**
     * Static and process-wide, so each entry keeps its Context reachable until removeKey removes
     * it.
     */
    private static Map<Context,String> contextKVString = new HashMap<>();
    /**
     * 创建唯一的key
     * @return
     */
    private static String createUniqueKey(){
        return UUID.randomUUID().toString();
    }

    /**
     * 创建该context对应的key
     * @param context
     */
    public static void addKey(Context context){
        // Calling this again for the same Context overwrites its key with a new UUID.
        contextKVString.put(context, createUniqueKey());
    }

    /**
     * get 并创建该context对应的key
     * @param context
     */
    public static String getValueByKey(Context context){
        if (!contextKVString.containsKey(context)){
            addKey(context);
        }
        return contextKVString.get(context);
    }

    /**
     * 释放对应资源
     * @param context
     */
    public static void removeKey(Context context) {
        contextKVString.remove(context);
    }

}
