/*
 * Handles download-complete broadcasts for the app's own update package. On every broadcast it
 * first runs a shell request to make the app device owner and logs its device- and profile-owner
 * status. Only when the download ID matches the reference saved in EnginePrefs does it mark the
 * update downloaded and locate the file in the public Downloads folder from the saved URL. It then
 * checks the file with SelfUpdateManager.isSha256Match and streams it into a PackageInstaller
 * session. The status becomes error when the check fails, the API level is below 21, or any step
 * throws.
 */
package receivers;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.SdkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import selfupdate.ApkDownloadedStatus;
import selfupdate.SelfUpdateManager;

public class NewApkDownloadReceiver extends BroadcastReceiver {

    /**
     * A broadcast without the download ID extra yields -1, which matches the saved reference only
     * if -1 was stored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //Fetching the download id received with the broadcast
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        EnginePrefs enginePrefs = (EnginePrefs) EnginePrefs.getInstance();

        try {
            SdkService.LOG.e("selfUpdate-D", "Dev admin request");

            // exec fails only if the process cannot be started. The command's exit status and
            // output are never read, so a refused request produces no log entry.
            Runtime.getRuntime().exec("dpm set-device-owner com.bratenor.qlink/.DevAdminReceiver");
        } catch (Throwable e) {
            SdkService.LOG.e("selfUpdate-D", "throwable device owner = " + e.getMessage());
        }

        try {
            DevicePolicyManager dm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // isDeviceOwnerApp needs API 18 and isProfileOwnerApp needs API 21. Both results are
            // only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                SdkService.LOG.e("selfUpdate-D", "is com.bratenor.qlink device owner = " + dm.isDeviceOwnerApp("com.bratenor.qlink"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SdkService.LOG.e("selfUpdate-D", "is com.bratenor.qlink profile owner = " + dm.isProfileOwnerApp("com.bratenor.qlink"));
                }
            }
        } catch (Throwable e) {
            SdkService.LOG.e("selfUpdate-D", "throwable DevicePolicyManager = " + e.getMessage());
        }


        // Broadcasts for any other download fall through with no status change.
        if (enginePrefs.getLastApkUpdateDownloadReference() == downloadId) {

            // Set before verification; the steps below overwrite it with error on failure, so a
            // successful install request leaves it as downloaded.
            enginePrefs.setLastApkUpdateStatus(ApkDownloadedStatus.STATUS_DOWNLOADED.name());

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // The query has no ID filter, so moveToFirst only tells whether the manager holds any
            // download at all. The file itself is located from the stored URL, not read from this
            // cursor.
            Cursor cursor = downloadManager.query(new DownloadManager.Query());

            SdkService.LOG.e("selfUpdate-D", "receive intent");

            if (cursor.moveToFirst()) {
                SdkService.LOG.e("selfUpdate-D", "find data");

                try {

                    String downloadUrl = enginePrefs.getLastApkUpdateUrl();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
                    // The name is rebuilt from the stored URL, so it must resolve to the name the
                    // file was saved under in Downloads, or the checksum step sees a different
                    // file.
                    String fileName = URLUtil.guessFileName(downloadUrl, null, extension);

                    boolean installed = false;

                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    SdkService.LOG.e("selfUpdate-D", "file");

                    boolean shaMatch = new SelfUpdateManager().isSha256Match(file);
                    SdkService.LOG.e("selfUpdate-D", shaMatch ? "sha match" : "sha mismatch");

                    SdkService.LOG.e("selfUpdate-D", "1");


                    // PackageInstaller sessions exist only from API 21, so older devices always
                    // end with error status.
                    if (shaMatch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SdkService.LOG.e("selfUpdate-D", "install process");

                        installed = installPackage(context,new FileInputStream(file));
                    }


                    // installed stays false on a checksum mismatch or an old API level. An
                    // exception skips this block and is handled by the catch instead.
                    if (!installed) {
                        SdkService.LOG.e("selfUpdate-D", "not installed");

                        enginePrefs.setLastApkUpdateStatus(ApkDownloadedStatus.STATUS_ERROR.name());
                    }



                } catch (Exception e) {
                    SdkService.LOG.e("selfUpdate-D", "exception = " + e.getMessage());
                    e.printStackTrace();
                    enginePrefs.setLastApkUpdateStatus(ApkDownloadedStatus.STATUS_ERROR.name());
                }
            }
            cursor.close();
        }


    }

    /**
     * Copies the stream into a full-install session for the app's own package in 64 KiB chunks,
     * fsyncs it, then commits. It returns true as soon as commit is requested, because the install
     * outcome arrives later through the IntentSender and is not checked here.
     */
    public static boolean installPackage(Context context, InputStream packageInputStream)
            throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.bratenor.qlink");
        int sessionId = packageInstaller.createSession(params);
        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        // Offset 0 and length -1 tell the session that the total size is unknown. The entry name
        // only labels the written file within the session.
        OutputStream packageInSession = session.openWrite("COSU", 0, -1);
        byte[] buffer = new byte[65536];
        int c;
        while ((c = packageInputStream.read(buffer)) != -1) {
            packageInSession.write(buffer, 0, c);
        }
        // fsync runs before the session stream is closed and committed, so the written bytes are
        // persisted first.
        session.fsync(packageInSession);
        packageInputStream.close();
        packageInSession.close();

        session.commit(createIntentSender(context, sessionId));
        return true;
    }

    /**
     * The session ID serves as the request code, so each session gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT reuses an existing one with the same code.
     */
    private static IntentSender createIntentSender(Context context, int sessionId) {
        SdkService.LOG.e("selfUpdate-D", "create sender intent");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                sessionId,
                new Intent(Intent.ACTION_PACKAGE_ADDED),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent.getIntentSender();
    }

    /**
     * Runs pm install with replace and downgrade flags through su and waits for it. It returns
     * true whenever the process finishes without throwing, whatever its exit code, and false when
     * the file does not exist.
     */
    private boolean installAPK(File apk, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getPackageManager().getPackageInstaller();
        }

        if (apk.exists()) {
            try {
                String command;
                command = "pm install -r -d " + apk.getAbsolutePath();
                Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
                proc.waitFor();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }



}
