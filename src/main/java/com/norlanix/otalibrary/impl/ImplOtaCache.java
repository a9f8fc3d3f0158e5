/*
 * Static table holding one OTA object per platform.
 */
package com.norlanix.otalibrary.impl;

import com.norlanix.otalibrary.EnPlatform;

import java.util.Hashtable;

/**
 * ota实现缓存
 */
public class ImplOtaCache {

  private static final Hashtable<EnPlatform, ImplOtaBase> implOtaBaseHashtable = new Hashtable<>();

  /**
   * Each call builds new instances and replaces the old ones, dropping any listener or data set on
   * them.
   */
  public static void loadCache() {
    implOtaBaseHashtable.put(EnPlatform.HUI_DING, new ImplHuiDing());
    implOtaBaseHashtable.put(EnPlatform.JU_XIN, new ImplJuXin());
    implOtaBaseHashtable.put(EnPlatform.FURUIKUN, new ImplFuRuiKun());
    implOtaBaseHashtable.put(EnPlatform.YUAN_XIANG, new ImplYuanXiang());
  }

  /**
   * Returns null until loadCache has run.
   */
  public static ImplOtaBase getImplOta(EnPlatform type) {
    return implOtaBaseHashtable.get(type);
  }
}
