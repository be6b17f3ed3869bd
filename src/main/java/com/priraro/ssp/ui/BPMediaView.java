/*
 * Inflates a layout holding three ViewStubs and shows one media variant chosen by material type: 1
 * is a GIF-capable image, 2 is a video player with a voice icon, and 4 or 5 hosts a given
 * AdWebView. showLayout must run first; bindAdData, setAdImage and setImageScaleType act only on
 * views the chosen stub created, and do nothing otherwise.
 */
package com.priraro.ssp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.R;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.platform.adformat.BoomplayBaseAd;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.util.AdJsBridge;

import pl.droidsonroids.gif.GifImageView;

public class BPMediaView extends FrameLayout {

    private GifImageView gifImage;
    private BPJZVideoPlayer videoPlayer;
    private ImageView videoVoice;
    private FrameLayout flWebContainer;

    public BPMediaView(Context context) {
        this(context, null);
    }

    public BPMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BPMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_bp_media_view, this);

    }

    /**
     * 绑定广告数据，用于展示和跟踪Impression及点击事件
     *
     * @param spaceId      广告位
     * @param data         广告数据
     * @param lifecycle    生命周期，用于自动释放资源
     */
    public void bindAdData(Activity act, String spaceId, BoomplayBaseAd data, Releasable lifecycle) {
        if (videoPlayer != null) {
            // Marks the player as the open-ad space when spaceId equals the manager's open ad id;
            // a null or empty spaceId gives false.
            videoPlayer.setOpenAdSpace(!TextUtils.isEmpty(spaceId) && spaceId.equals(MagnetManager.getInstance().getOpenAdId()));
            AdJsBridge.setupVideoAd(
                    act,
                    videoPlayer,
                    data,
                    lifecycle
            );
            // Playback always starts muted after setup.
            AdJsBridge.setMuted(videoPlayer, true);
        }
    }


    /**
     * Call at most once, since an inflated ViewStub leaves the hierarchy and a second lookup finds
     * nothing. Other types, such as 3, inflate nothing.
     */
    public void showLayout(AdWebView webView, int adMaterialType) {
        if (adMaterialType == 1) {
            ViewStub imageStub = findViewById(R.id.vs_ad_image_layout);
            gifImage = (GifImageView) imageStub.inflate();
        } else if (adMaterialType == 2) {
            ViewStub videoStub = findViewById(R.id.vs_ad_video_layout);
            View videoLayout = videoStub.inflate();
            videoPlayer = videoLayout.findViewById(R.id.native_main_video);
            videoVoice = videoLayout.findViewById(R.id.adc_video_voice);
        } else if (adMaterialType == 4 || adMaterialType == 5) {
            ViewStub webStub = findViewById(R.id.vs_ad_web_layout);
            flWebContainer = (FrameLayout) webStub.inflate();
            // The web view must not already have a parent, or addView throws
            // IllegalStateException.
            flWebContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public FrameLayout getFlWebContainer() {
        return flWebContainer;
    }

    public BPJZVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public ImageView getVideoVoice() {
        return videoVoice;
    }

    /**
     * 设置广告图片
     *
     * @param drawable Drawable对象，为空时将清空图片
     */
    public void setAdImage(Drawable drawable) {
        // Does nothing unless the type-1 image layout was inflated.
        if (gifImage != null) {
            gifImage.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图片显示模式
     *
     * @param scaleType 图片缩放类型
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        if (gifImage != null) {
            gifImage.setScaleType(scaleType);
        }
    }

}
