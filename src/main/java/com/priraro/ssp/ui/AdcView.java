/*
 * A FrameLayout container for one native ad that ties together impression tracking, click routing
 * and optional video mute control. bindAd creates an ImpressionWatcher; attaching to a window
 * starts it, detaching or release destroys it, and pause or resume suspends it together with the
 * video. Clicks on the container, the CTA button and the voice icon all reach onClick and are told
 * apart by view id. For "BP" ads, performAdClick parses the stored action JSON, launches it, and
 * tells the AdClickListener whether it was accepted.
 */
package com.priraro.ssp.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.ssp.R;
import com.priraro.ssp.bean.ActionInfo;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.track.ImpressionWatcher;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.ui.webview.ActionLauncher;
import com.priraro.ssp.util.AdJsBridge;

public class AdcView extends FrameLayout implements View.OnClickListener {

    private final Context context;
    private ViewGroup flWebContainer;
    private TextView tvNativeTitle;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow.
     */
    private boolean attached = false;
    private ImpressionWatcher trackHelper;
    private String adSource;
    private BPJZVideoPlayer videoPlayer;
    private ImageView voiceIcon;
    private TextView ctaBt;
    private AdClickListener adClickListener;
    /**
     * Action JSON from AdDetail: primaryText is used for container clicks, and secondaryText is
     * preferred for CTA clicks when it is non-empty.
     */
    private String primaryText, secondaryText;
    private String spaceId;
    private View.OnAttachStateChangeListener attachStateListener;

    public AdcView(Context context) {
        this(context, null);
    }

    public AdcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AdcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * With isClick false, the button is only kept for getCtaBt; onClick recognises it by the id
     * adc_btn_cta.
     */
    public void bindCta(TextView textView, boolean isClick) {
        if (textView == null)
            return;
        this.ctaBt = textView;
        if (isClick) {
            textView.setOnClickListener(this);
        }
    }

    /**
     * 绑定广告数据，用于展示和跟踪Impression及点击事件
     *
     * @param data 广告数据
     */
    public void bindAd(UniformAd data) {
        // onAttachedToWindow starts this watcher, so call this before the view is attached.
        trackHelper = ImpressionWatcher.attach(data);
    }

    /**
     * 绑定视频控制参数，用于静音等控制功能
     *
     * @param videoPlayer 视频播放器
     * @param voiceIcon   静音按钮
     */
    public void bindVideo(BPJZVideoPlayer videoPlayer, ImageView voiceIcon) {
        if (videoPlayer == null || voiceIcon == null)
            return;
        this.videoPlayer = videoPlayer;
        this.voiceIcon = voiceIcon;
        updateVoiceIcon();
        voiceIcon.setOnClickListener(this);
        // The listener is kept in a field so release can remove it from the player.
        videoPlayer.addOnAttachStateChangeListener(attachStateListener = new OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // Attach and detach are ignored while the player is full screen, so entering or
                // leaving full screen neither stops playback nor reapplies sound here.
                if (AdcView.this.videoPlayer.isFullScreen()) {
                    return;
                }
                AdJsBridge.toggleSound(AdcView.this.videoPlayer, voiceIcon);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (AdcView.this.videoPlayer.isFullScreen()) {
                    return;
                }
                AdJsBridge.stopVideo(AdcView.this.videoPlayer);
            }

        });
    }

    /**
     * 处理广告点击事件，支持CTA按钮和广告容器点击，用于接管点击事件处理回调
     *
     * @param isCta 是否为CTA按钮点击
     */
    public void performAdClick(boolean isCta) {
        boolean isAccept = false;
        // Only adSource exactly "BP" opens a link; otherwise the listener is called with false.
        if ("BP".equals(adSource)) {
            String url = primaryText;
            // Example: a CTA click with non-empty secondaryText opens secondaryText; with empty
            // secondaryText, it falls back to primaryText, as container clicks do.
            if (isCta && !TextUtils.isEmpty(secondaryText)) {
                url = secondaryText;
            }
            isAccept = openAdLink(context, url);
        }
        if (adClickListener != null) {
            adClickListener.onAdClick(isAccept);
        }
    }

    /**
     * 获取当前视图是否已附加到窗口
     *
     * @return true表示已附加，false表示未附加
     */
    public boolean isAttached() {
        return attached;
    }

    public boolean openAdLink(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            ActionInfo actionInfo = ActionInfo.parse(json);
            // A non-Activity context throws ClassCastException here, which is caught, and the
            // method returns false.
            return ActionLauncher.handleAction((Activity) context, actionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 释放资源，清理监听器和依赖项
     */
    public void release() {
        // The attach listener is removed before the player reference is dropped, so the player no
        // longer calls back into this view.
        ImpressionWatcher.destroyWatcher(trackHelper);
        trackHelper = null;
        adClickListener = null;
        voiceIcon = null;
        if (videoPlayer != null && attachStateListener != null) {
            videoPlayer.removeOnAttachStateChangeListener(attachStateListener);
        }
        videoPlayer = null;
    }

    /**
     * 暂停
     */
    public void pause() {
        ImpressionWatcher.pauseWatcher(trackHelper);
        AdJsBridge.stopVideo(videoPlayer);
    }

    /**
     * 恢复
     */
    public void resume() {
        ImpressionWatcher.resumeWatcher(trackHelper);
        AdJsBridge.toggleSound(videoPlayer, voiceIcon);
    }

    /**
     * 更新视频静音按钮图标
     */
    public void updateVoiceIcon() {
        if (voiceIcon != null) {
            // voiceIcon is set only together with videoPlayer in bindVideo and cleared with it in
            // release, so the player is present here.
            voiceIcon.setImageResource(videoPlayer.muted ? R.drawable.adc_icon_sound_close : R.drawable.adc_icon_sound_open);
        }

    }

    public String getAdSource() {
        return adSource;
    }

    public TextView getCtaBt() {
        return ctaBt;
    }

    public ViewGroup getFlWebContainer() {
        return flWebContainer;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public TextView getTvNativeTitle() {
        return tvNativeTitle;
    }

    public BPJZVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Paired with onDetachedFromWindow, which destroys the same watcher.
        ImpressionWatcher.startWatcher(trackHelper);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The container gets this listener only from setBpAdData with a non-empty primaryText.
        if (id == R.id.adc_view) {
            performAdClick(false);
        } else if (id == R.id.adc_btn_cta) {
            performAdClick(true);
        } else if (id == R.id.adc_video_voice) {
            // Flips the mute state, then redraws the icon to match.
            AdJsBridge.setMuted(videoPlayer, !videoPlayer.muted);
            updateVoiceIcon();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        ImpressionWatcher.destroyWatcher(trackHelper);
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setBpAdData(AdContent.AdDetail adDetail) {
        // A null detail leaves the earlier link values and listener unchanged.
        if (adDetail != null) {
            this.primaryText = adDetail.getAdTargetRA();
            this.secondaryText = adDetail.getAdditionalCreativeRA();
            if (!TextUtils.isEmpty(this.primaryText)) {
                setOnClickListener(this);
            }

        }
    }

    public void setFlWebContainer(ViewGroup flWebContainer) {
        this.flWebContainer = flWebContainer;
    }

    /**
     * 设置广告视图点击监听器
     *
     * @param listener 点击监听器
     */
    public void setOnAdViewClickListener(AdClickListener listener) {
        adClickListener = listener;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setTvNativeTitle(TextView tvNativeTitle) {
        this.tvNativeTitle = tvNativeTitle;
    }


    public interface AdClickListener {
        void onAdClick(boolean isAccept);
    }
}
