/*
 * Shows a non-cancelable progress dialog while a plugin archive is verified and installed, then
 * launches a stored intent. tryInstallPlugin packs the archive path and the target Intent as
 * extras and starts this activity in a new task. onResume reads the extras and rejects the archive
 * if its signature does not match the app's. Otherwise it asks PluginInitializer to install the
 * archive and finishes from the install callback, starting the target only on success. onNewIntent
 * swaps in the newest intent so a relaunch acts on its extras.
 */
package com.ss.android.article.base.feature.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.common.R;
import com.ss.android.theme.ThemeConfig;

public class WaitingActivity extends Activity {

    private ProgressDialog mProgessDialog;

    public static void tryInstallPlugin(Context context, String apkPath, Intent pendingIntent) {
        Intent intent = new Intent(context, WaitingActivity.class);
        // NEW_TASK lets callers pass a non-Activity Context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("apkPath", apkPath);
        intent.putExtra("pendingIntent", pendingIntent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the following onResume would still return the extras of
        // the first launch.
        setIntent(intent);
    }

    private void initProgressDialog() {
        mProgessDialog = ThemeConfig.getThemedProgressDialog(this);
        mProgessDialog.setMessage(getString(R.string.load_plugin_waiting));
        mProgessDialog.setCancelable(false);
        mProgessDialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before the dialog's content is set, so this is done
        // here, before the first show.
        mProgessDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mProgessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing apkPath extra makes checkApk throw, which lands in the catch below and
        // finishes the activity.
        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            try {
                final String pluginApkPath = callingIntent.getStringExtra("apkPath");
                final Intent pendingIntent = callingIntent.getParcelableExtra("pendingIntent");

                SecureChecker checker = new SecureChecker(getApplicationContext());
                if (!checker.checkApk(pluginApkPath)) {
                    Toast.makeText(WaitingActivity.this, "插件安装失败", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // The activity stays on screen behind the spinner until this callback runs; the
                // callback reports the outcome, closes the dialog and finishes.
                PluginInitializer.getInstance().installPlugin(pluginApkPath, new IPluginInstallCallback() {
                    @Override
                    public void onInstallResult(PluginApkContext pluginApkContext) {
                        Logger.d(PluginUtils.TAG, "onInstallResult " + pluginApkContext.getInstallStatus());
                        // install status 1 means the plugin was installed successfully
                        if(pendingIntent != null && pluginApkContext.getInstallStatus() == 1)
                            startActivity(pendingIntent);
                        else
                            Toast.makeText(WaitingActivity.this, "插件安装失败", Toast.LENGTH_LONG).show();
                        if (mProgessDialog != null && mProgessDialog.isShowing())
                            mProgessDialog.dismiss();
                        finish();
                    }
                });

                // The isShowing guard keeps a repeated onResume from showing the dialog a second
                // time.
                if(mProgessDialog != null && !mProgessDialog.isShowing())
                    mProgessDialog.show();
            } catch (Exception e) {
                Logger.e(PluginUtils.TAG, "catch", e);
                finish();
            }
        }
    }
}
