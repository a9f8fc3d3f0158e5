/*
 * Base for OTA managers; constructing one fills the shared per-platform implementation cache.
 */
package com.norlanix.otalibrary;

import com.norlanix.otalibrary.impl.ImplOtaCache;

/**
 * Ota基类
 */
public abstract class BaseOtaManager {


  protected BaseOtaManager() {
    // 初始化缓存
    ImplOtaCache.loadCache();
  }

}
