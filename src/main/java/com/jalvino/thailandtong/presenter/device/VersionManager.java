/*
 * Checks a server for a newer build of this app, then either shows an update dialog or downloads
 * the APK in the background, and installs it only if its signing certificates match the installed
 * app's. The two checkUpdate methods post an async request keyed by package and channel and
 * compare the returned version code with the local one. A forced update goes to showUpdateDialog,
 * where the user starts the download and a progress notification is shown. A silent Wi-Fi download
 * goes through downLoadApp, which offers install once the file exists. The static fields hold the
 * download flag and the notification objects across instances, so showUpdateDialog must set them
 * before updateNotification is called.
 */
package com.jalvino.thailandtong.presenter.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvino.thailandtong.MyApplication;
import com.jalvino.thailandtong.R;
import com.jalvino.thailandtong.model.bean.request.CheckUpdateRequest;
import com.jalvino.thailandtong.model.bean.response.CheckUpdateResponse;
import com.jalvino.thailandtong.view.widget.customdialog.UpdateTipsDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.smy.basecomponet.common.base.AppUtil;
import com.smy.basecomponet.common.config.APIURL;
import com.smy.basecomponet.common.utils.LiteHttpUtils;
import com.smy.basecomponet.common.utils.NetUtils;
import com.smy.basecomponet.common.utils.data.XLog;
import com.smy.basecomponet.common.utils.view.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.Arrays;

public class VersionManager {
    private Activity activity;
    /**
     * Set in the background download's onStart and cleared in its onEnd; while true, downLoadApp
     * starts no second download.
     */
    public static boolean isDownload = false;
    public static boolean isShowDialog = true;
    /**
     * These three are assigned in showUpdateDialog's click handler and read by updateNotification
     * and the download callbacks; they are static, so a later dialog replaces the earlier objects.
     */
    public static NotificationManagerCompat mNotificationManager;
    public static LocalBroadcastManager mLocalBroadcastManager;
    public static NotificationCompat.Builder mBuilder;
    /**
     * Time in ms of the last progress notification refresh; 0 means no refresh has happened yet.
     */
    public static long mLastTime;

    public VersionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the no-argument checkUpdate, so the first check uses the forced-or-silent rules
     * below.
     */
    public void checkUpdateFirst() {
        checkUpdate();
    }

    public void checkUpdate() {
        final int versionCode = AppUtil.getVersionCode();
        String packageName = activity.getPackageName();
        String channelName = AnalyticsConfig.getChannel(activity);
        // Lookup key, e.g. package "com.jalvino.thailandtong" with channel "abc" gives
        // "com.jalvino.thailandtong_abc_android".
        String key = packageName + "_" + channelName + "_android";

        // The same package and channel key is built in the other checkUpdate overload, so both
        // query the same server entry.
        CheckUpdateRequest bean = new CheckUpdateRequest(key);
        JsonAbsRequest<CheckUpdateResponse> request = new JsonAbsRequest<CheckUpdateResponse>(APIURL.URL_CHECK_UPDATE(), bean) {
        };
        request.setHttpListener(new HttpListener<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse checkUpdateResponse, Response<CheckUpdateResponse> response) {
                super.onSuccess(checkUpdateResponse, response);

                // An error code of "1" is treated as success; any other code, or a null body, ends
                // the check without action.
                if (checkUpdateResponse != null && checkUpdateResponse.getErrorCode().equals("1")) {
                    XLog.i("检查更新返回数据", checkUpdateResponse.toString());
                    CheckUpdateResponse.Result result = checkUpdateResponse.getResult();
                    if (result != null) {
                        try {
                            // For example, a server code of "42" against local 41 counts as newer;
                            // a non-numeric code throws, and the catch below ends the check
                            // without action.
                            if (Integer.parseInt(result.getVersion_code()) > versionCode) {
                                // A forced update shows a dialog that cannot be cancelled; a
                                // non-forced one is downloaded silently, and only on Wi-Fi.
                                if (result.getIs_force().equals("1")) {
                                    showUpdateDialog(activity, result.getNote(), result.getUpgrade_url(), true);
                                } else {
                                    if (NetUtils.isWifi()) {
                                        downLoadApp(activity, result.getNote(), result.getUpgrade_url());
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<CheckUpdateResponse> response) {
                super.onFailure(e, response);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * 检查更新
     *
     * @param context
     */
    public void checkUpdate(final Context context, final boolean isfirst) {
        final int versionCode = AppUtil.getVersionCode();
        String packageName = context.getPackageName();

        String channelName = AnalyticsConfig.getChannel(context);
        String key = packageName + "_" + channelName + "_android";

        CheckUpdateRequest bean = new CheckUpdateRequest(key);
        JsonAbsRequest<CheckUpdateResponse> request = new JsonAbsRequest<CheckUpdateResponse>(APIURL.URL_CHECK_UPDATE(), bean) {
        };
        request.setHttpListener(new HttpListener<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse checkUpdateResponse, Response<CheckUpdateResponse> response) {
                super.onSuccess(checkUpdateResponse, response);
                if (checkUpdateResponse != null && checkUpdateResponse.getErrorCode().equals("1")) {
                    XLog.i("检查更新返回数据", checkUpdateResponse.toString());
                    CheckUpdateResponse.Result result = checkUpdateResponse.getResult();
                    // Unlike the other overload, this one never forces: a newer version shows a
                    // cancellable dialog on Wi-Fi and does nothing otherwise.
                    if (result != null && Integer.parseInt(result.getVersion_code()) > versionCode) {
                        if (NetUtils.isWifi()) {
                            showUpdateDialog(context, result.getNote(), result.getUpgrade_url(), false);
                        }
                    } else {
                        // The "already latest" toast appears only for a manual check; the else
                        // branch is also reached when the result is null.
                        if (!isfirst) {
                            ToastUtil.showLongToast(activity, "已经是最新版本");
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, Response<CheckUpdateResponse> response) {
                super.onFailure(e, response);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }


    /**
     * 下载新版本的app
     *
     * @param context
     * @param note
     * @param updateUrl
     */
    public static void downLoadApp(final Context context, final String note, String updateUrl) {

        int position = updateUrl.lastIndexOf("/");
        final String apkName = updateUrl.substring(position);

        // A file with this name that is already there and signed like the installed app is offered
        // for install without a new download.
        if (context.getExternalFilesDir("app").exists() && new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName).exists()
                && hasAppSignature(context, new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName))) {
            showInstallDialog(context, note, new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName));

        } else {
            if (isDownload) {

            } else {
                isShowDialog = true;
                // The download goes to a "temp" path and is renamed only on success, so a partial
                // file never sits at the name the check above looks for.
                LiteHttpUtils.getInstance().executeAsync(new FileRequest(updateUrl,
                        context.getExternalFilesDir("app").getAbsolutePath() + apkName + "temp").setHttpListener(new HttpListener<File>() {
                    @Override
                    public void onStart(AbstractRequest<File> request) {
                        super.onStart(request);
                        isDownload = true;
                    }

                    @Override
                    public void onSuccess(File file, Response<File> response) {
                        super.onSuccess(file, response);
                        // The old file is deleted first because renameTo may fail when the target
                        // already exists.
                        File target = new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName);
                        if (target.exists()) {
                            target.delete();
                        }
                        file.renameTo(target);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<File> response) {
                        super.onFailure(e, response);
                        XLog.i("下载新版本", "下载失败");

                    }

                    @Override
                    public void onEnd(Response<File> response) {
                        super.onEnd(response);
                        XLog.i("下载新版本", "下载结束");
                        // onEnd clears the flag whether the download succeeded or failed, so the
                        // next call can retry.
                        isDownload = false;
                    }

                    @Override
                    public void onLoading(AbstractRequest<File> request, long total, long len) {
                        super.onLoading(request, total, len);
                    }
                }));
            }

        }

    }

    /**
     * 显示安装的对话框 只有一个按钮
     *
     * @param context
     * @param note
     * @param file
     */
    public static void showInstallDialog(final Context context, String note, final File file) {
        // Shows a dialog with one button that installs an already downloaded APK.
        View newUpdateDialogView = LayoutInflater.from(context).
                inflate(R.layout.new_update_dialog, null);

        final Dialog dialog = new AlertDialog.Builder(context).create();
        // The custom layout is set on the window after show(), and the ColorDrawable is
        // transparent, so only the inflated layout is drawn.
        dialog.show();
        dialog.getWindow().setContentView(newUpdateDialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        TextView noteTv = newUpdateDialogView.findViewById(R.id.tv_update_content);
        noteTv.setText(note);

        final Button installBtn = newUpdateDialogView.findViewById(R.id.btn_update);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is checked again at click time because the file may have changed
                // since the dialog opened; a mismatch deletes the file instead of installing.
                if (hasAppSignature(context, file)) {
                    AppUtil.installApp(context, file);
                } else {
                    file.delete();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when the APK's signature array equals the installed package's, comparing
     * element by element and in order. An unreadable or unsigned archive, a missing file, or any
     * exception gives false.
     */
    private static boolean hasAppSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 显示下载apk的对话框
     *
     * @param context
     * @param note
     * @param updateUrl
     * @param isForce
     */
    public void showUpdateDialog(final Context context, final String note, final String updateUrl, Boolean isForce) {
        final int position = updateUrl.lastIndexOf("/");
        final String apkName = updateUrl.substring(position);
        XLog.i("apkName", apkName);
        final UpdateTipsDialog updateTipsDialog = new UpdateTipsDialog(activity);
        if (isForce) {
            updateTipsDialog.setCancelable(false);
        }
        updateTipsDialog.show();
        updateTipsDialog.setContent(note);
        updateTipsDialog.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName).exists()
                        && hasAppSignature(context, new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName))) {
                    AppUtil.installApp(context, new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName));
                } else {
                    updateTipsDialog.btn_update.setText("正在下载...");
                    // Disabled until the download ends, so a second tap cannot start another
                    // download into the same file.
                    updateTipsDialog.btn_update.setEnabled(false);

                    //创建一个通知管理类，以改变状态栏
                    mNotificationManager = NotificationManagerCompat.from(MyApplication.getContext());
                    mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                    mBuilder = new NotificationCompat.Builder(context);

                    mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("大英博物馆")
                            .setContentText("境外景点讲解神器")
                            .setProgress(100, 0, true)
                            .setTicker("开始下载： 大英博物馆");
                    updateNotification();

                    // Unlike downLoadApp there is no temp file, so a failed download can leave a
                    // partial file. That file fails the signature check on the next tap, which
                    // starts a fresh download.
                    LiteHttpUtils.getInstance().executeAsync(new FileRequest(updateUrl, context.getExternalFilesDir("app").getAbsolutePath() + apkName).setHttpListener(new HttpListener<File>(true, true, false) {
                        @Override
                        public void onLoading(AbstractRequest<File> request, long total, long len) {
                            super.onLoading(request, total, len);
                            // The first progress callback only starts the clock. Later callbacks
                            // refresh the notification at most once every 500 ms to avoid flooding
                            // it.
                            if (mLastTime == 0) {
                                mLastTime = System.currentTimeMillis();
                            }
                            long curTime = System.currentTimeMillis();
                            if (curTime - mLastTime > 500) {// 限制通知刷新频率
                                mBuilder.setContentText("正在下载...");
                                // Percent of bytes received, e.g. len 3,000,000 of total
                                // 12,000,000 gives 25.
                                mBuilder.setProgress(100, (int) (100 * len / total), false);
                                updateNotification();
                                mLastTime = curTime;
                            }

                        }

                        @Override
                        public void onSuccess(File file, Response<File> response) {
                            super.onSuccess(file, response);
                            mBuilder.setContentText("下载完成");
                            // Zero max and progress remove the progress bar from the notification.
                            mBuilder.setProgress(0, 0, false);
                            mBuilder.setTicker("大英博物馆下载完成");
                            updateNotification();
                            updateTipsDialog.btn_update.setEnabled(true);
                            if (hasAppSignature(context, file)) {
                                AppUtil.installApp(context, file);
                            } else {
                                file.delete();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<File> response) {
                            super.onFailure(e, response);
                            mBuilder.setContentText("下载失败").setProgress(0, 0, false);
                            updateNotification();
                            updateTipsDialog.btn_update.setText("下载失败，点击重试");
                            updateTipsDialog.btn_update.setEnabled(true);
                        }
                    }));
                }
            }
        });
    }

    //通知更新
    public static void updateNotification() {
        // Each call uses the same id, 1001, so it replaces the one download notification rather
        // than adding a new one. It needs mNotificationManager and mBuilder to have been set.
        mNotificationManager.notify(1001, mBuilder.build());
    }
}
