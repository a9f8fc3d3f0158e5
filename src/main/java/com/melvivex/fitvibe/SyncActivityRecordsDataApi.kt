package com.melvivex.fitvibe

import android.os.Handler
import android.util.Log
import com.app.yakimplibrary.beans.datasync.ActivityRecordsBean
import com.app.yakimplibrary.beans.datasync.EnDataSyncOption
import com.app.yakimplibrary.impl.EnRequestMode
import com.melvivex.fitvibe.impl.DataApiImpl
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 描述：历史活动记录数据同步 MethodChannel API
 */

object SyncActivityRecordsDataApi {
    /**
     * This is a singleton, so every engine shares this state, and the last register call replaces
     * the data API.
     */
    lateinit var dataApiImpl: DataApiImpl
    var mHandler: Handler? = null
    /**
     * Every request still waiting for the watch's records. The records, or the timeout of the
     * latest request, answer them all.
     */
    val channelResults = mutableListOf<MethodChannel.Result>()
    fun register(flutterEngine: FlutterEngine,apiImpl: DataApiImpl) {
        dataApiImpl = apiImpl
        val channel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.melvivex.fitvibe.SyncActivityRecordsDataApi"
        )
        channel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            if (call.method == "request") {
                channelResults.add(result)
                Log.e("zh", "同步活动记录数据API>>>开始执行")
                dataApiImpl.implDataSync.dataRequest(
                    EnDataSyncOption.SYNCHRONIZE_ACTIVITY_RECORDS_DATA, EnRequestMode.READ_DATA, 0
                )
                // Both the timeout and backData empty channelResults, so each request is answered
                // once. Flutter throws if a reply is submitted twice.
                startTimeout()
            } else {
                result.notImplemented()
            }
        }
    }


    private fun startTimeout() {
        // The no-argument Handler binds to the calling thread's Looper. Here that is the main
        // thread, where channel calls arrive. A new request restarts the wait.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = Handler()
        mHandler!!.postDelayed({
            Log.e("zh", "同步活动记录数据API>>>超时")
            channelResults.forEach { it.error("500", "超时", null) }
            channelResults.clear()
        } , 5000)
    }

    fun backData(records: ActivityRecordsBean) {
        Log.e("zh", "同步活动记录数据API>>>返回数据")
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        // Dart must read the reply by position: steps, calories, distance.
        channelResults.forEach { it.success(listOf(records.steps,records.calories,records.distance)) }
        channelResults.clear()
    }
}
