/*
 * Installs a certificate file through the system installer and reports the result. onCreate reads
 * the file named by the cerPath extra and sends it as PKCS12 for .p12 files or CERT otherwise. It
 * starts that intent for result with request code 1 and starts LogcatCertThread alongside.
 * onActivityResult sets certName to the name the thread captured, keeps the cerName extra when the
 * thread found none, or clears it on cancel, and then stops the thread. Every exit goes through
 * finish, which passes certName, null on failure, to PushCommandManager.notifyCertInstalled.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;

import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;

import java.io.File;
import java.io.FileInputStream;

/**
 * 证书安装过渡Activity，读取证书放到Intent中，调用系统证书安装界面
 *
 */
public class CertInstallActivity extends Activity {

    /**
     * Started only once the installer is launched and stopped in onActivityResult;
     * getAddedCredential supplies the name used for the certificate.
     */
    private LogcatCertThread installer = new LogcatCertThread(this);

    /**
     * A null value means no certificate was installed; finish reports whatever this holds at that
     * moment.
     */
    private String certName;

    /**
     * Sizes the buffer from file.length() and reads it with a single read call; any exception
     * returns null, which onCreate treats as failure.
     */
    private static byte[] readFileBytes(File file) {
        byte[] buffer;
        try {
            buffer = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            buffer = null;
        }

        return buffer;
    }

    /**
     * Overridden so that every exit, success or failure, reports the current certName before the
     * activity closes.
     */
    @Override
    public void finish() {
        PushCommandManager.notifyCertInstalled(certName);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MdmLogger.debug("CerInstallActivity","onActivityResult");
        // Only the installer started with request code 1 is handled; any other result passes
        // straight to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) { // 被取消,没有安装成功
                certName = null;
            } else { // 安装成功，返回证书名称
                String instructName = installer.getAddedCredential();
                MdmLogger.debug("CerInstallActivity","输入的证书名称："+instructName);
                // If the thread captured no name, certName keeps the value of the cerName extra.
                if(instructName!=null){
                    certName = instructName;
                }
            }

            // 释放线程资源
            installer.destroyProcess();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String path = intent.getStringExtra("cerPath");
            certName = intent.getStringExtra("cerName");// 证书名称
            MdmLogger.debug("CerInstallActivity","path:"+path);
            MdmLogger.debug("CerInstallActivity","certName:"+certName);
            // no cerPath: handled as a missing file
            File certFile = new File(path == null ? "" : path);
            if(certFile.exists()) {
                byte[] certBuffer = readFileBytes(certFile);
                if (certBuffer == null) {
                    certName = null;
                    finish();
                } else {

                    String name = certFile.getName();
                    Intent certInstallIntent;
                    // From API 14 on, KeyChain supplies the install intent; earlier releases
                    // address the certinstaller component directly with ACTION_VIEW.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        certInstallIntent = KeyChain.createInstallIntent();
                    } else {
                        certInstallIntent = new Intent(
                                "/");
                        certInstallIntent
                                .setComponent(new ComponentName(
                                        "com.android.certinstaller",
                                        "com.android.certinstaller.CertInstaller"));
                        certInstallIntent.setAction(Intent.ACTION_VIEW);
                    }

                    certInstallIntent.putExtra("name", name);
                    // A .p12 file is sent under the PKCS12 extra; anything else, such as .cer or
                    // .crt, goes under CERT.
                    if (name.endsWith(".p12")) {
                        certInstallIntent.putExtra("PKCS12", certBuffer);
                    } else {
                        certInstallIntent.putExtra("CERT", certBuffer);
                    }

                    // 启动系统证书安装界面
                    try {
                        startActivityForResult(certInstallIntent, 1);
                        // The thread starts only after the installer has launched; if
                        // startActivityForResult throws, the thread is never started.
                        installer.start();
                    } catch (ActivityNotFoundException e) {
                        MdmLogger.error("CerInstallActivity", "证书安装组件没有找到，无法安装！");
                        certName = null;
                        finish();
                    }
                }

            }else{
                // A missing file ends with certName cleared, so finish reports a failed install.
                MdmLogger.error("CerInstallActivity","文件不存在:" + certFile.getPath());
                certName = null;
                finish();
            }



        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage(this);
    }

}
