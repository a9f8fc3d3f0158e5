/*
 * Bridges Flutter calls to the watch theme data mode: it pushes a theme's style and resource files
 * to the device, reads theme info, builds a custom theme from a picture, and starts a TCM report
 * data read into a cache file. Every request goes through the one ImplWatchTheme obtained in the
 * constructor. That object's single callback turns the beans the device reports into Flutter
 * messages, chosen by bean type. Both theme writes send the style file first with header slot 0
 * set to 0, then the resource file with slot 0 set to 1.
 */
package com.melvivex.fitvibe.impl;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.actions.actres.ResBuilder;
import com.actions.actres.YakWatchThemeUtil;
import com.app.bluetoothlibrary.StringUtils;
import com.app.yakimplibrary.DataMode;
import com.app.yakimplibrary.InWatchThemeResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.theme.EnThemeOption;
import com.app.yakimplibrary.beans.theme.TcmReportDataBean;
import com.app.yakimplibrary.beans.theme.ThemeInfoBean;
import com.app.yakimplibrary.beans.theme.ThemeProgressBean;
import com.app.yakimplibrary.impl.EnRequestMode;
import com.app.yakimplibrary.impl.ImplWatchTheme;
import com.melvivex.fitvibe.FlutterApi;
import com.melvivex.fitvibe.YakApplication;
import com.melvivex.fitvibe.util.FileReadUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ThemeDataImpl extends NativeBleApiImpl implements FlutterApi.HostWatchThemeReqApi, FlutterApi.HostTcmDataApi {
    private final String TAG = "ThemeDataImpl";

    /**
     * Outbound Flutter channels, each built on the engine's Dart executor; progress beans are sent
     * to both theme channels.
     */
    private final FlutterApi.FlutterThemeRespApi flutterThemeRespApi;
    private final FlutterApi.FlutterCustomThemeRespApi flutterCustomThemeRespApi;
    private final FlutterApi.FlutterTcmReportRespApi flutterTcmReportRespApi;
    private final ImplWatchTheme implWatchTheme;
    private final Context mContext;

    public ThemeDataImpl(FlutterEngine flutterEngine, Context context) {
        super(flutterEngine);
        this.mContext = context;
        flutterThemeRespApi = new FlutterApi.FlutterThemeRespApi(flutterEngine.getDartExecutor());
        flutterCustomThemeRespApi = new FlutterApi.FlutterCustomThemeRespApi(flutterEngine.getDartExecutor());
        flutterTcmReportRespApi = new FlutterApi.FlutterTcmReportRespApi(flutterEngine.getDartExecutor());
        // The callback runs for every bean the theme data mode reports; it dispatches on runtime
        // type, and other bean types are only logged.
        implWatchTheme = (ImplWatchTheme) dataKernelManager.getDataMode(DataMode.WATCH_THEME, new InWatchThemeResponse() {
            @Override
            public void themeDataResponse(DataBeanBase bean) {
                Log.i(TAG, "themeDataResponse: " + bean.toString());
                if (bean instanceof ThemeProgressBean) {
                    FlutterApi.WatchThemeSendResp resp = new FlutterApi.WatchThemeSendResp();
                    ThemeProgressBean themeProgressBean  = (ThemeProgressBean)bean;
                    // The percent is cast to a long, while the raw progress value is passed on
                    // separately as a double.
                    resp.setProgress((long)themeProgressBean.getPercent());
                    resp.setStatus(themeProgressBean.getStatusStr());
                    resp.setFileType((long)themeProgressBean.getFileType());
                    resp.setProgressDouble(themeProgressBean.getProgress());
                    // The same progress object goes to both the built-in and the custom theme
                    // channel, so either Flutter side sees uploads started by sendThemeData and by
                    // customTheme alike.
                    flutterThemeRespApi.sendResponse(resp, reply -> {
                        Log.i(TAG, "sendResponse: reply.....");
                    });
                    flutterCustomThemeRespApi.sendResponse(resp, reply -> {
                        Log.i(TAG, "customer sendResponse: reply.....");
                    });
                } else if (bean instanceof ThemeInfoBean) {
                    FlutterApi.WatchThemeData resp = new FlutterApi.WatchThemeData();
                    ThemeInfoBean themeInfoBean  = (ThemeInfoBean)bean;
                    resp.setScreenType((long) themeInfoBean.getScreenType());
                    resp.setWidth((long)themeInfoBean.getWidth());
                    resp.setHeight((long)themeInfoBean.getHeight());
                    resp.setParamStr(themeInfoBean.getParamIdStr());
                    flutterThemeRespApi.themeInfoResp(resp, reply ->{
                        Log.i(TAG, "themeInfoResp: reply.....");});
                } else if (bean instanceof TcmReportDataBean) {
                    TcmReportDataBean dataBean = (TcmReportDataBean)bean;
                    // Log text made from the formatted elapsed time, the received size divided by
                    // 1024 with integer division (3000 bytes shows as 2), and the package index.
                    String infoStr = String.format("耗时：%s\n已接收：%s KB ，数据包：%s 个"
                            , YakWatchThemeUtil.formatTime(dataBean.getTimeConsuming())
                            , (dataBean.getReceivedSize() / 1024)
                            , dataBean.getPkgIndex());
                    Log.i(TAG, "中医报告数据接收中>>" + infoStr);
                    // Sent on every chunk, finished or not, with the raw received byte count
                    // rather than the rounded KB figure.
                    flutterTcmReportRespApi.tcmDataReading((long)dataBean.getReceivedSize(), (long)dataBean.getPkgIndex()
                            , infoStr, reply -> {

                            });
                    // Done is sent only once the bean reports finish, carrying the path of the
                    // file the data was written to; its length is logged for checking.
                    if (dataBean.isFinishStatus()) {
                        Log.i(TAG, "中医报告数据接收完成");
                        Log.i(TAG, "themeDataResponse: " + dataBean.getTcmDataFileString() + "\nsize: "+ new File(dataBean.getTcmDataFileString()).length());
                        flutterTcmReportRespApi.tcmDataReadDone(dataBean.getTcmDataFileString(), reply -> {

                        });
                    }
                }
            }

            @Override
            public void themeConfigResponse(DataBeanBase dataBeanBase) {
                Log.i(TAG, "themeConfigResponse: ");
            }

            @Override
            public void onSendResponse(Object o) {

            }
        });
    }

    @Override
    public void sendThemeData(FlutterApi.WatchThemeSendData data) {
        Log.i(TAG, "sendThemeData: " + data.getThemeId() + ", name: " + data.getThemeName());
        // toIntExact throws ArithmeticException if the id exceeds int range; only its low 16 bits
        // are kept below.
        int id = Math.toIntExact(data.getThemeId());
        int[] dataWithHeader;
        byte[] themeId = new byte[3];
        // Big-endian split of the id into slots 1 and 2, e.g. id 300 gives 1 and 44; slot 0 is
        // left for the file-kind marker.
        themeId[1] = (byte) (id >> 8 & 0xff);
        themeId[2] = (byte)(id & 0xff);
        Log.i(TAG, "itemClick theme id: " + StringUtils.bytesToHex(themeId));
        byte[] themeNameByte = data.getThemeName().getBytes(StandardCharsets.UTF_8);
        Log.i(TAG, "itemClick theme name: " + StringUtils.bytesToHex(themeNameByte));
        // Header layout is three id bytes followed by the UTF-8 theme name bytes, e.g. id 300 and
        // name "AB" give {0, 1, 44, 65, 66}.
        dataWithHeader = new int[themeNameByte.length + 3];
        for (int i = 0; i < dataWithHeader.length; i++) {
            if (i < 3) {
                dataWithHeader[i] = themeId[i];
            } else {
                dataWithHeader[i] = themeNameByte[i - 3];
            }
        }
        byte[] stydata = FileReadUtils.readFileToByteArray(data.getStyFile());
        // Slot 0 is set just before each request, so one header array serves both files; changing
        // the order changes which file is marked 0.
        dataWithHeader[0] = 0;
        implWatchTheme.themeRequest(EnThemeOption.ALL_THEMES, EnRequestMode.WRITE_DATA, stydata, dataWithHeader);
        byte[] resData = FileReadUtils.readFileToByteArray(data.getResFile());
        dataWithHeader[0] = 1;
        implWatchTheme.themeRequest(EnThemeOption.ALL_THEMES, EnRequestMode.WRITE_DATA, resData, dataWithHeader);
    }

    @Override
    public void obtainThemeInfo() {
        Log.i(TAG, "obtainThemeInfo: ");
        // No payload is sent; the answer comes back through the callback as a ThemeInfoBean.
        implWatchTheme.themeRequest(EnThemeOption.WATCH_THEME_OPTION, EnRequestMode.READ_DATA, null);
    }

    @Override
    public void customTheme(String picturePath) {
        Log.i(TAG, "customTheme: " + picturePath);
        String styPath = "dial_0112_sty.sty";
        String resPath = "dial_0112_res.res";
        String clockPath = "clock.jpg";
        // Bundled template files are copied under the app's external files directory with the same
        // names; the paths built below point at these copies.
        FileReadUtils.copyPictures(mContext, styPath, mContext.getExternalFilesDir("").getAbsolutePath() + "/" + styPath);
        FileReadUtils.copyPictures(mContext, resPath, mContext.getExternalFilesDir("").getAbsolutePath() + "/" + resPath);
        FileReadUtils.copyPictures(mContext, clockPath, mContext.getExternalFilesDir("").getAbsolutePath() + "/" + clockPath);
        File file = new File(mContext.getExternalFilesDir("").getAbsolutePath());
        // The directory is created only if it is not already there.
        if (!file.isDirectory()) file.mkdir();
        ResBuilder resBuilder = new ResBuilder();
        String styWatchPath = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + styPath;
        String resWatchPath = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + resPath;
        String backgroundPic = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + clockPath;
        String resSavePath = mContext.getExternalFilesDir("").getAbsolutePath() + "/bt_watch_save_yak.res";
        String styleSavePath = mContext.getExternalFilesDir("").getAbsolutePath() + "/bt_watch_save_yak.sty";
        try {
            File saveResFileFlag = new File(resSavePath);
            // Output files are created empty if absent before their paths are handed to the
            // builder.
            if (!saveResFileFlag.exists()) saveResFileFlag.createNewFile();
            File saveStyFileFlag = new File(styleSavePath);
            if (!saveStyFileFlag.exists()) saveStyFileFlag.createNewFile();
            // Replaces PIC_B_BACKGROUND in scene SCENE_CLOCK_B_VIEW with the caller's picture,
            // reading the copied templates and writing to the two save paths.
            int resultFlag = resBuilder.replacePicture(styWatchPath,resWatchPath,"SCENE_CLOCK_B_VIEW","PIC_B_BACKGROUND", picturePath, resSavePath, styleSavePath);
            Log.i(TAG, "watch theme replace status: " + (resultFlag == 1 ? "success" : "replace failure"));
            // A result below 1 stops here, so nothing is sent to the watch.
            if (resultFlag < 1) {
                return;
            }
            int[] dataWithHeader;
            byte[] themeId = new byte[3];
            // A fixed id and name are used in place of caller values; slot 0 is again reserved for
            // the style or resource marker.
            themeId[1] = (byte) 39;
            themeId[2] = (byte)117;
            Log.i(TAG, "itemClick theme id: " + StringUtils.bytesToHex(themeId));
            byte[] themeNameByte = "【朱雀贴纸】".getBytes(StandardCharsets.UTF_8);
            Log.i(TAG, "itemClick theme name: " + StringUtils.bytesToHex(themeNameByte));
            dataWithHeader = new int[themeNameByte.length + 3];
            for (int i = 0; i < dataWithHeader.length; i++) {
                if (i < 3) {
                    dataWithHeader[i] = themeId[i];
                } else {
                    dataWithHeader[i] = themeNameByte[i - 3];
                }
            }
            // The rebuilt files from the save paths are sent, not the copied templates.
            byte[] stydata = FileReadUtils.readFileToByteArray(styleSavePath);
            dataWithHeader[0] = 0;
            implWatchTheme.themeRequest(EnThemeOption.ALL_THEMES, EnRequestMode.WRITE_DATA, stydata, dataWithHeader);
            byte[] resData = FileReadUtils.readFileToByteArray(resSavePath);
            dataWithHeader[0] = 1;
            implWatchTheme.themeRequest(EnThemeOption.ALL_THEMES, EnRequestMode.WRITE_DATA, resData, dataWithHeader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSyncTcmData(Long totalLength) {
        Log.i(TAG, "startSyncData: " + totalLength);
        try {
            String path = YakApplication.getInstance().getApplicationContext().getApplicationContext().getExternalCacheDir().getPath();
            // The timestamp in the name gives each sync its own file; a file already present is
            // deleted and an empty one is created.
            File file = new File(path, String.format("tcm_report_ppg_data_%s.bin", System.currentTimeMillis()));
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            final String fileName = file.getAbsolutePath();
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one; the read starts 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The file path goes as bytes in the default charset, and totalLength is
                    // multiplied by 1024, e.g. 5 becomes 5120; progress returns as
                    // TcmReportDataBean through the callback.
                    implWatchTheme.themeRequest(EnThemeOption.SEND_FILE_DATA, EnRequestMode.READ_DATA, fileName.getBytes(), 0, 1, 0, totalLength.intValue() * 1024);
                }
            },500);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
