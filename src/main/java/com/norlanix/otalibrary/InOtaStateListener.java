package com.norlanix.otalibrary;

/**
 * 接口方法实现回调监听
 */
public interface InOtaStateListener {

  // ota开始升级
  void otaStart();

  // ota当前升级进度
  void otaProgress(int progress);

  // ota完成状态
  void otaComplete();

  // ota升级错误状态监听
  void otaError(int code, String desc);

}
