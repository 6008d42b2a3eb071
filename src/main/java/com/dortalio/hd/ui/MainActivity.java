/*
 * Hosts BaseFragment in main_content and registers itself with ActivityManager.
 */
package com.dortalio.hd.ui;

import android.os.Bundle;

import com.dortalio.hd.R;
import com.dortalio.hd.utils.ActivityManager;

/**
 * 首页，显示BaseFragment
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new BaseFragment()).commit();
        }
        ActivityManager.addOnlyMainActivity(this);
    }
}
