/*
 * Single entry point that hands out the cached per-platform OTA implementations with a listener
 * attached. The instance is created lazily, and the base constructor fills the cache while
 * creating it, so the cache is loaded by the time getOtaImpl can be called on the instance.
 */
package com.norlanix.otalibrary;

import com.norlanix.otalibrary.impl.ImplFuRuiKun;
import com.norlanix.otalibrary.impl.ImplHuiDing;
import com.norlanix.otalibrary.impl.ImplJuXin;
import com.norlanix.otalibrary.impl.ImplOtaBase;
import com.norlanix.otalibrary.impl.ImplOtaCache;
import com.norlanix.otalibrary.impl.ImplYuanXiang;

/**
 * 该管理类提供了诸如ota升级逻辑，ota逻辑单例维护等操作
 *
 */
public class OtaManager extends BaseOtaManager {

  // 单例
  private static OtaManager otaManager;

  private OtaManager() {
    super();
  }

  /**
   * Creates the instance on the first call only; later calls return the same object and do not
   * reload the cache.
   */
  public static OtaManager getInstance() {
    if (otaManager == null) {
      otaManager = new OtaManager();
    }
    return otaManager;
  }

  /**
   * 获取OTA升级接口实现
   * @param type 平台标识
   * @param inOtaStateListener 监听
   * @return 返回对应实现
   */
  public ImplOtaBase getOtaImpl(EnPlatform type, InOtaStateListener inOtaStateListener) {
    // Each case casts the cached object to its platform class to set the listener. Because that
    // object is shared, a new listener replaces the one from any earlier call for the same
    // platform. A null type throws NullPointerException at the switch.
    ImplOtaBase implOtaBase = null;
    switch (type) {
      // 汇定Ota
      case HUI_DING:
        implOtaBase = ImplOtaCache.getImplOta(type);
        implOtaBase = ((ImplHuiDing) implOtaBase).setInOtaStateListener(inOtaStateListener);
        break;
      case JU_XIN:
        implOtaBase = ImplOtaCache.getImplOta(type);
        implOtaBase = ((ImplJuXin) implOtaBase).setInOtaStateListener(inOtaStateListener);
        break;
      case FURUIKUN:
        implOtaBase = ImplOtaCache.getImplOta(type);
        implOtaBase = ((ImplFuRuiKun) implOtaBase).setInOtaStateListener(inOtaStateListener);
        break;
      case YUAN_XIANG:
          implOtaBase = ImplOtaCache.getImplOta(type);
          implOtaBase = ((ImplYuanXiang) implOtaBase).setInOtaStateListener(inOtaStateListener);
          break;
      default:
        break;
    }
    return implOtaBase;
  }

}
