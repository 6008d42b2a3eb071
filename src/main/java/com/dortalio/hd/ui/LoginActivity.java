/*
 * Collects an account and password, posts them as a form on a background thread and parses the
 * JSON reply into a LoginResponse. The result is handled back on the UI thread: on status 0 the
 * token is saved to preferences and the static field, MainActivity and then MyBaseActivity are
 * started and this screen closes; otherwise a toast shows the server's message or a generic
 * failure. The register and forget buttons open site-relative paths in RegisterAndForgetActivity.
 */
package com.dortalio.hd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.google.gson.Gson;
import com.dortalio.hd.HDApplication;
import com.dortalio.hd.R;
import com.dortalio.hd.entity.LoginResponse;
import com.dortalio.hd.utils.SharePreUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 登录：成功后保存access_token，进入首页和门店地址页
 */
public class LoginActivity extends Activity {
    /**
     * Mutable static, so anything that reassigns it changes where every later login posts.
     */
    public static String LOGIN_URL = "https://www.shop.example/m-android/hdapp/login";

    private EditText accountView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountView = findViewById(R.id.account);
        passwordView = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("/m-android/hdapp/register");
            }
        });
        findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("/m-android/hdapp/forget");
            }
        });
    }

    private void openPage(String url) {
        Intent intent = new Intent(this, RegisterAndForgetActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void login() {
        // The account is trimmed but the password is taken as typed, so spaces at its ends count.
        final String account = accountView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // Empty fields stop here with a toast and no request.
        if (account.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Network work cannot run on the main thread, so it uses a plain thread and posts every UI
        // change back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson returns null for an empty body, which onLogin handles; malformed JSON
                    // or any network error throws and ends in the catch.
                    final LoginResponse response = new Gson().fromJson(post(account, password), LoginResponse.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLogin(response);
                        }
                    });
                } catch (Exception e) {
                    Log.e("LoginActivity", "login failed", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private String post(String account, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(LOGIN_URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Both values are URL-encoded so an ampersand or equals sign cannot split the form; for
        // example p&w is sent as p%26w.
        String form = "account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply ends as the generic
        // failure toast, not a parsed message.
        try (InputStream in = connection.getInputStream()) {
            return BridgeUtil.readAll(in);
        }
    }

    private void onLogin(LoginResponse response) {
        // Status is compared as the string 0; a null response or any other status takes the
        // failure branch.
        if (response != null && "0".equals(response.getStatus())) {
            String token = response.getAccess_token();
            SharePreUtil.saveAccessToken(this, token);
            HDApplication.ACCESS_TOKEN = token;
            // The two activities start in this order, so MyBaseActivity appears above
            // MainActivity, and finish removes the login screen from the back stack.
            startActivity(new Intent(this, MainActivity.class));
            Intent intent = new Intent(this, MyBaseActivity.class);
            intent.putExtra("access_token", token);
            startActivity(intent);
            finish();
        } else {
            // The generic text is used only when nothing was parsed at all.
            Toast.makeText(this, response != null ? response.getMsg() : getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
