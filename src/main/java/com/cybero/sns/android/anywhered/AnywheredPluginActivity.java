/*
 * Runs a fragment from an external APK named by the intent's "path" extra. It copies the APK into
 * app storage and builds a DexClassLoader plus Resources and a Theme from the APK's assets. It
 * then instantiates the Fragment class named by the "class" extra. The four getter overrides
 * return these plugin objects once they are set, so class and resource lookups resolve against the
 * plugin. If loading fails, the error is only printed, the fields stay null and the getters fall
 * back to the host's own objects.
 */
package com.cybero.sns.android.anywhered;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 功能插件化后统一的Activity
 */
public class AnywheredPluginActivity extends FragmentActivity {

    /**
     * These stay null until onCreate finishes loading; the getters below fall back to the host's
     * objects while they are null.
     */
    private AssetManager assetManager;
    private ClassLoader pluginClassLoader;
    private Resources pluginResources;
    private Theme pluginTheme;
    
    // apk的MD5
    private String apkMd5 = null;

    @Override
    public AssetManager getAssets() {
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginClassLoader == null ? super.getClassLoader() : pluginClassLoader;
    }

    @Override
    public Resources getResources() {
        return pluginResources == null ? super.getResources() : pluginResources;
    }

    @Override
    public Theme getTheme() {
        return pluginTheme == null ? super.getTheme() : pluginTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout rootLayout = new FrameLayout(this);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 取得APK位置
        try {
            // Absolute path of the plugin APK, given by the caller.
            String pluginAPK = getIntent().getStringExtra("path");

            // 取得APK的bin
            InputStream inputStream = new FileInputStream(new File(pluginAPK));
            byte[] binArray = new byte[inputStream.available()];
            inputStream.read(binArray);
            inputStream.close();

            // 释放APK
            File dexPath = new File(getApplication().getFilesDir(), "dex");
            dexPath.mkdir();
            // The file name comes from the path's hash code in hex. For example, a hash of 255
            // gives "FL_ff.apk", so the same path overwrites the same file on each launch.
            dexPath = new File(dexPath, "FL_" + Integer.toHexString(pluginAPK.hashCode()) + ".apk");
            FileOutputStream fileOutputStream = new FileOutputStream(dexPath);
            fileOutputStream.write(binArray);
            fileOutputStream.close();

            // 使用默认的Dex优化数据到私有路径
            File optimizedDexOutputPath = new File(getApplication().getFilesDir(), "dexout");
            optimizedDexOutputPath.mkdir();
            // The parent is the host's loader, so the plugin can resolve framework and host
            // classes. No native library path is given.
            pluginClassLoader = new DexClassLoader(dexPath.getAbsolutePath(), optimizedDexOutputPath.getAbsolutePath(), null, super.getClassLoader());

            // 拼接assetManager
            try {
                // The APK path is added to a new AssetManager through its addAssetPath method
                // called by reflection. A failure is rethrown and caught by the outer catch.
                AssetManager otherAssets = AssetManager.class.newInstance();
                Method method = otherAssets.getClass().getMethod("addAssetPath", String.class);
                method.invoke(otherAssets, dexPath.getAbsolutePath());
                assetManager = otherAssets;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // 设置others资源
            Resources superRes = super.getResources();
            // Uses the host's display metrics and configuration, so plugin resources resolve for
            // the same screen and locale.
            pluginResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            pluginTheme = pluginResources.newTheme();
            // The plugin theme starts as a copy of the host's theme attributes.
            pluginTheme.setTo(super.getTheme());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 界面的逻辑代码交给Fragment去做
        final FrameLayout fragmentContainer = new FrameLayout(this);
        // Runs only on a fresh start; on recreation the fragment manager restores the fragment
        // already added.
        if (savedInstanceState == null) {
            try {
                rootLayout.addView(fragmentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fragmentContainer.setId(android.R.id.primary);
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (pluginFragment == null) {
                    String className = getIntent().getStringExtra("class");
                    // getClassLoader() returns the plugin loader when loading succeeded, so the
                    // class is looked up inside the APK.
                    pluginFragment = (Fragment) getClassLoader().loadClass(className).newInstance();
                }
                Bundle bundle = new Bundle();
                // Arguments for the plugin: a string from HessianProxyFactoryApp, the host package
                // name, the fragment tag, apkMd5 and the current user id as text.
                bundle.putString("encryptKey", HessianProxyFactoryApp.getStr());
                bundle.putString("pluginPag", getPackageName());
                bundle.putString("tag", "one_frag");
                bundle.putString("apkMD5", apkMd5);
                bundle.putString("shenbianId", String.valueOf(PreferenceCacheHelper.getUserId(getApplicationContext())));
                pluginFragment.setArguments(bundle);
                t.add(android.R.id.primary, pluginFragment, "one_frag");
                t.commit();
            } catch (Throwable e) {
                // Any failure while creating or adding the fragment is shown to the user as a long
                // toast.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Fragment pluginFragment;

}
