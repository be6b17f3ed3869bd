package com.priraro.ssp.ui.vw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import com.brarinex.base.util.NetworkUtil;
import com.priraro.ssp.R;
import com.priraro.ssp.ui.AlwaysMarqueeTextView;
import com.priraro.ssp.ui.webview.DeepLinkOpener;

/**
 * Hosts WebViewFragment for the "url_key" extra. Non-web URLs are handed to DeepLinkOpener and
 * this activity closes.
 */
public class WebViewCommonActivity extends FullScreenActivity implements View.OnClickListener {

    ImageButton backButton;
    ViewStub errorStub;
    private View errorView;
    AlwaysMarqueeTextView titleView;
    private WebViewFragment webFragment;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        errorStub = (ViewStub) findViewById(R.id.error_layout_stub);

        url = getIntent().getStringExtra("url_key");
        backButton.setOnClickListener(this);
        backButton.setOnLongClickListener(null);

        handleExternalUrl();
        // Still runs after handleExternalUrl calls finish, because finish does not end onCreate.
        showWebFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading waits for onResume and a live network. Repeat calls do nothing once the page has
        // loaded. Offline, the error view is shown, and tapping it retries only once the network
        // is back.
        if (NetworkUtil.isNetworkAvailable()) {
            webFragment.loadPageIfReady();
        } else {
            showErrorView(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webFragment != null) {
            webFragment.destroyWebView();
        }
    }

    private void showErrorView(boolean visible) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused.
        if (errorView == null) {
            errorView = errorStub.inflate();
        }
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        errorView.setVisibility(View.INVISIBLE);
                        webFragment.loadPageIfReady();
                    }
                }
            });
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    private void handleExternalUrl() {
        String scheme = "https";
        // Prefixes http (which also covers https) and www stay in the WebView, as does a null or
        // empty url.
        if (!TextUtils.isEmpty(url) && !url.startsWith(scheme) && !url.startsWith("http") && !url.startsWith("www")) {
            DeepLinkOpener.openUrl(this, url);
            finish();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void showWebFragment() {
        Bundle args = new Bundle();
        args.putString("url_key", url);
        webFragment = new WebViewFragment();
        webFragment.setArguments(args);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.web_container, webFragment);
        fm.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
