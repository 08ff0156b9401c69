/*
 * Compares a fetched version record with the installed version code and, when it is newer, runs
 * the update: a prompt that cannot be cancelled, a DownloadManager download into the public
 * downloads folder, a package and signature check, and then the system installer. callBack and
 * loginCallBack are public GetCallback instances; on a newer version each stores newVersion and
 * calls updateApp, whose upgrade button shows updateDialog and starts downloadApp. A receiver
 * registered in the constructor sends download-complete broadcasts through queryDownloadStatus to
 * installApp, and sends lost connectivity to removeDownload. The owner stops it with
 * unRegisterDownload.
 */
package com.uber.driver.cs.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.uber.driver.cs.R;
import com.uber.driver.cs.fragment.AlertDialogFragment;
import com.uber.driver.cs.fragment.ParsecProgressDialog;
import com.uber.driver.cs.model.Version;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtil {
    public static final String TAG = "UpdateUtil";
    public static final String APP_STORAGE_DIR = Environment.DIRECTORY_DOWNLOADS;//下载路径 (a standard public folder, which DownloadManager requires)
    /**
     * queryDownloadStatus filters on this ID and removeDownload deletes the entry it names;
     * removeDownload then sets it to -1 so a repeated call skips the delete.
     */
    long downloadId;//正在下载apk的文件的ID
    ParsecProgressDialog updateDialog;//升级用进度框框
    /**
     * Stays null until the user accepts the update, so the receiver and removeDownload touch no
     * download before then.
     */
    DownloadManager downloadManager;//下载管理
    /**
     * Set by either callback before updateApp runs; getAppName, and so every file path here, reads
     * it, so those need a successful version check first.
     */
    Version newVersion;// 新版本数据
    Context context;
    FragmentManager fragmentManager;
    private OnGetVersion onGetVersion;

    /**
     * Receives whether the fetched version number is higher than the installed version code.
     */
    public interface OnGetVersion {
        void onUpdate(boolean hasUpdate);
    }

    /**
     * Holds three actions, but the receiver acts only on connectivity and download-complete, so a
     * package-replaced broadcast arrives and changes nothing.
     */
    IntentFilter intentFilter;
    /**
     * The ID carried by the download-complete intent is not read; queryDownloadStatus looks up
     * this instance's own downloadId instead.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Losing the network cancels the download and hides the progress dialog instead of
                // waiting for the network to return.
                if (!isNetworkAvailable()) {
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                    removeDownload();
                }
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (downloadManager != null)
                    queryDownloadStatus();
            }
        }
    };

    /**
     * 检查更新
     */
    public GetCallback<AVObject> callBack = new GetCallback<AVObject>() {
        @Override
        public void done(AVObject avObject, AVException avException) {
            if (avException == null) {
                newVersion = Version.getInstanceFromJSON(avObject.toJSONObject().toString());
                // Example: a fetched version of 13 against an installed code of 12 reports true
                // and opens the prompt; 12 against 12 reports false and nothing else happens.
                if (newVersion.getVersion() > AppUtil.getVersionCode(context)) {
                    if (onGetVersion != null)
                        onGetVersion.onUpdate(true);
                    updateApp();
                } else {
                    if (onGetVersion != null)
                        onGetVersion.onUpdate(false);
                }
            } else {
                // A failed query is reported as no update.
                if (onGetVersion != null)
                    onGetVersion.onUpdate(false);
            }
        }
    };

    /**
     * Unregistering a receiver that is not registered throws, so a second call only prints a stack
     * trace.
     */
    public void unRegisterDownload() {
        try {
            context.unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerDownload() {
        try {
            context.registerReceiver(br, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆
     */
    public GetCallback<AVObject> loginCallBack = new GetCallback<AVObject>() {
        @Override
        public void done(AVObject avObject, AVException avException) {
            // Unlike callBack, a failed query here leaves onGetVersion uncalled.
            if (avException == null) {
                newVersion = Version.getInstanceFromJSON(avObject.toJSONObject().toString());
                if (newVersion.getVersion() > AppUtil.getVersionCode(context)) {
                    if (onGetVersion != null)
                        onGetVersion.onUpdate(true);
                    updateApp();
                    // Shows a second non-cancelable progress dialog, separate from updateDialog,
                    // alongside the prompt from updateApp.
                    ParsecProgressDialog updateDialog1 = new ParsecProgressDialog(context, R.style.myProgressTheme, true);
                    updateDialog1.setCancelable(false);
                    updateDialog1.show();
                } else {
                    if (onGetVersion != null)
                        onGetVersion.onUpdate(false);
                }
            }
        }
    };

    /**
     * Registers the receiver at construction, so each instance stays registered on context until
     * unRegisterDownload runs.
     */
    public UpdateUtil(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        //下载广播
        intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        //注册广播
        registerDownload();
        updateDialog = new ParsecProgressDialog(context, R.style.myProgressTheme, true);
        // Non-cancelable, so the back key cannot hide it while the download runs; removeDownload
        // and installApp dismiss it.
        updateDialog.setCancelable(false);
    }

    /**
     * 移除下载
     */
    private void removeDownload() {
        // Reached on lost network, a failed enqueue, a failed download and a signature mismatch;
        // the dialog is hidden first so the user is not left behind a progress box.
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        // remove cancels a running download and deletes its partial or complete file along with
        // the record.
        if (downloadId != -1 && downloadManager != null) {
            downloadManager.remove(downloadId);
            downloadId = -1;
        }
    }

    /**
     * 查询下载状态
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Limits the cursor to this download; if it has been removed, the cursor is empty and
        // moveToFirst skips the switch.
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending have no break, so they fall into the running case, logging
                // each later label too, and then do nothing.
                case DownloadManager.STATUS_PAUSED:
                    Constants.log("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Constants.log("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Constants.log("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Constants.log("down", "下载完成，开始安装");
                    installApp();
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容，重新下载
                    Constants.log("down", "STATUS_FAILED");
                    Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                    removeDownload();
                    break;
            }
        }
        c.close();
    }

    /**
     * 安装已下载的apk文件
     */
    public void installApp() {
        if (updateDialog != null && updateDialog.isShowing()) updateDialog.dismiss();
        try {
            // A file whose package name or signing set differs from this app's is deleted with its
            // download entry and never reaches the installer.
            if (!hasSameSignature(getNewAppFilePath())) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                removeDownload();
                removeOldAppPackage();
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // Points the installer at the same path the signature check read, through a file URI.
            installIntent.setDataAndType(Uri.parse("file://" + getNewAppFilePath()),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed because context need not be an Activity, and starting an activity
            // from a non-Activity context requires the flag.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Returns false when the archive cannot be parsed, carries no signatures, or names another
        // package.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compares as sets, so order and duplicates do not matter: installed {A, B} matches an
            // archive with {B, A}, but not one with only {A}.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 升级
     */
    private void updateApp() {
        //清除弹窗
        Fragment alertDialogFragment = fragmentManager.findFragmentByTag(TAG);
        // If a fragment is already shown under TAG, the back stack is popped before the new prompt
        // is added under the same tag.
        if (alertDialogFragment != null) {
            fragmentManager.popBackStack();
        }
        String updateMsg = newVersion.getRemark();
        if (TextUtils.isEmpty(updateMsg))
            updateMsg = "程序有新版本，确认升级？";
        final AlertDialogFragment adf = AlertDialogFragment.newInstance("程序升级提示",
                updateMsg, "升级", "取消");
        // Non-cancelable, so the user must pick upgrade or exit; declining ends the whole process
        // with System.exit(0).
        adf.setCancelable(false);
        adf.positiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDialog.show();
                downloadApp();
            }
        };
        adf.negativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adf.dismiss();
                System.exit(0);
            }
        };
        adf.show(fragmentManager, TAG);
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 删除原有安装包
     */
    private void removeOldAppPackage() {
        File oldAppFile = new File(getNewAppFilePath());
        if (oldAppFile.exists())
            oldAppFile.delete();
    }

    /**
     * The public folder downloadApp writes to through setDestinationInExternalPublicDir, so deletion,
     * the signature check and the installer all read one file. Needs newVersion to be set.
     */
    public String getNewAppFilePath() {
        return Environment.getExternalStoragePublicDirectory(APP_STORAGE_DIR) + File.separator + getAppName();
    }

    /**
     * 下载新版本APK
     */
    private void downloadApp() {
        // Clears any earlier file with the target name so the check and the installer cannot read
        // a stale copy.
        removeOldAppPackage();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // Request throws for a URL that is not http or https, and that lands in the catch
            // below.
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(newVersion.getUrl()));
            // Uses the same folder and file name that getNewAppFilePath builds, so both follow
            // getAppName.
            request.setDestinationInExternalPublicDir(APP_STORAGE_DIR, getAppName());
            request.setTitle(context.getResources().getString(R.string.app_name));
            request.setDescription(context.getResources().getString(R.string.update_online));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            request.setMimeType("application/cn.trinea.download.file");
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
            removeDownload();
        }
    }

    private String getAppName() {
        // Example: a fetched version of 13 gives a file name ending in 13.apk, so each version
        // gets its own file.
        return "UberSearch_CS" + newVersion.getVersion() + ".apk";
    }

    public void setOnGetVersion(OnGetVersion onGetVersion) {
        this.onGetVersion = onGetVersion;
    }
}
