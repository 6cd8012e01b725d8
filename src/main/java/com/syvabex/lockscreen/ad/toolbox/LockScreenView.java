package com.syvabex.lockscreen.ad.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.a.d;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows one ad: title, small icon, big image and action button. Only the (Context, d) constructor
 * works; the XML constructors always throw.
 */
public class LockScreenView extends FrameLayout {

    private d adData;
    private TextView title;
    private ImageView smallIcon;
    RoundedImageView bigImage;
    ImageView bigImageBg;

    private TextView clickButton;

    Context mContext;
    private DisplayImageOptions smallIconOptions;
    private DisplayImageOptions bigImageOptions;

    private ImageLoader imageLoader;

    private View bigImageLayout;
    private int bigImageHeight;

    public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        throw new RuntimeException();
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new RuntimeException();
    }

    /**
     * setUp must run first: refreshAdViews inflates the layout and reads adData, the options and
     * bigImageHeight that setUp fills in.
     */
    public LockScreenView(Context context, d ad) {
        super(context);
        setUp(context, ad);
        refreshAdViews();
    }

    /**
     * Registers this view with the ad so that it handles interaction.
     */
    public void registerForInteraction() {
        if (adData != null)
            adData.registerViewForInteraction(this);
    }

    private void setUp(Context context, d ad) {
        mContext = context;
        this.adData = ad;

        imageLoader = ImageLoaderProvider.getImageLoader(mContext);
        smallIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lk_ad_samll_icon_default)
                .showImageForEmptyUri(R.drawable.lk_ad_samll_icon_default)
                .showImageOnFail(R.drawable.lk_ad_samll_icon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();
        bigImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lk_ad_big_img_bg)
                .showImageForEmptyUri(R.drawable.lk_ad_big_img_bg)
                .showImageOnFail(R.drawable.lk_ad_big_img_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();

        // Screen width minus the margin on both sides, divided by 1.9. For example, 1080 px wide
        // with a 24 px margin gives (1080 - 48) / 1.9 = 543 px.
        bigImageHeight = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources()
                .getDimensionPixelSize(R.dimen.lk_big_ad_margin) * 2) / 1.9);
    }

    private void bindViews() {
        View contentView = inflate(mContext, R.layout.lk_ad_view_big, this);
        title = (TextView) contentView.findViewById(R.id.tv_ad_title);
        smallIcon = (ImageView) contentView.findViewById(R.id.ic_small);
        bigImageBg = (ImageView) contentView.findViewById(R.id.ic_big_image_bg);

        clickButton = (TextView) contentView.findViewById(R.id.btn_click);
        bigImage = (RoundedImageView) contentView.findViewById(R.id.ic_big_image);
        bigImageLayout = contentView.findViewById(R.id.big_image_layout);
        ViewGroup.LayoutParams params = bigImageLayout.getLayoutParams();
        params.height = bigImageHeight;
        bigImageLayout.setLayoutParams(params);

        bigImageLayout.setVisibility(GONE);
    }

    private void refreshAdViews() {
        bindViews();
        title.setText(adData.getAdTitle());
        clickButton.setText(adData.getAdCallToAction());
        bigImageLayout.setVisibility(VISIBLE);

        imageLoader.displayImage(adData.gC(), smallIcon, smallIconOptions);

        // One callback shows bigImageBg. The callback that receives a Bitmap hides it and draws
        // the image with 3 dp corners. A null bitmap leaves the background showing.
        imageLoader.displayImage(adData.gB(), bigImage, bigImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                bigImageBg.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage != null) {
                    bigImageBg.setVisibility(GONE);
                    // Flags 12 are 0x4 | 0x8, so only the bottom corners are rounded and the top
                    // two stay square.
                    bigImage.setRoundedBitmap(loadedImage, DeviceUtil.dipToPxInt(mContext, 3), 12);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Any earlier listener on the button is replaced.
     */
    public void setOnFreeButtonClick(OnClickListener listener) {
        if (clickButton != null)
            clickButton.setOnClickListener(listener);
    }
}
