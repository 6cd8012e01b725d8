/*
 * Lock-screen card view built either as a normal card by inflateCardLayout followed by
 * setCardInfo, or as an ad card by setAdView, and keeping its own height in cardHeight for callers
 * that lay cards out. A CardModel supplies title, message, time, icon and button style, and clicks
 * on the card or its button call back into that model and into a CardViewListener. updateAdAlpha
 * fades the open and close labels from a signed horizontal delta, and an optional report task runs
 * on the next size change.
 */
package com.syvabex.lockscreen.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ad.toolbox.LockScreenView;
import com.syvabex.lockscreen.notification.CachedNotification;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockscreenCardView extends FrameLayout implements CardClickListener {
    /**
     * Shared counter that gives each instance a distinct mId in creation order, starting at 0.
     */
    private static int mIndex = 0;
    /**
     * The inflated card or ad container; layoutAdSize writes its height through containerParams
     * when there is no ad view.
     */
    public ViewGroup container;
    public ViewGroup.MarginLayoutParams containerParams;
    /**
     * Set from the model's priority in setCardInfo, or to 40 for ad cards.
     */
    public int source;
    /**
     * 卡片ID
     */
    public int mId;
    public boolean cardSelected;
    /**
     * Model bound by setCardInfo; null until then, which every click handler checks.
     */
    CardModel cardInfo;
    CardViewListener onCardClickCallback;
    // 广告卡片
    private LockScreenView adView;
    private TextView adOpenButton;
    private TextView adCloseButton;
    // 普通卡片
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView timeView;
    // 卡片按钮
    private ImageView buttonView;
    private ImageLoader imageLoader;
    /**
     * 卡片状态
     */
    private int mState;
    /**
     * 卡片类型
     */
    private int mType;
    /**
     * 卡片高度
     */
    private int cardHeight;
    /**
     * 卡片按钮样式
     */
    private int mStyle;
    /**
     * Handler for the style 2 close button: tells the model through onCardRemoved, then the
     * listener through onCardDetached; either may be absent.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cardInfo != null) {
                cardInfo.onCardRemoved(cardInfo);
                if (cardInfo.getData() != null && cardInfo.getData() instanceof CachedNotification) {
                    CachedNotification notification = (CachedNotification) cardInfo.getData();
                }
            }
            if (onCardClickCallback != null) {
                onCardClickCallback.onCardDetached(LockscreenCardView.this);
            }
        }
    };
    /**
     * Handler for a tap on the whole card and for the style 3 arrow: calls the model's
     * onCardAdded, then the listener's onCardAttached.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cardInfo != null) {
                cardInfo.onCardAdded(cardInfo);
            }
            if (onCardClickCallback != null) {
                onCardClickCallback.onCardAttached(LockscreenCardView.this);
            }
        }
    };
    /**
     * Zero means no pending animation, as hasPendingAnim checks.
     */
    private int pendingAnim;
    private int adShowHeight;
    private int adHeight;
    private int adWidth;
    private int adImageHeight;
    /**
     * Runs once on the next size change and is then cleared.
     */
    private Runnable adReportTask;
    private View.OnTouchListener onCardTouchListener;

    public LockscreenCardView(Context context) {
        super(context);
        init(context);
    }

    public LockscreenCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockscreenCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Common setup for all three constructors: one divider height of bottom padding is the
     * starting cardHeight, type and state start at 0, the whole card gets cardClickListener, and
     * mId is taken from the shared counter.
     */
    private void init(Context context) {
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.ls_card_divider_height);
        setPadding(0, 0, 0, paddingBottom);
        cardHeight = paddingBottom;
        mType = 0;
        mState = 0;
        setOnClickListener(cardClickListener);
        mId = mIndex++;
        adShowHeight = getResources().getDimensionPixelSize(R.dimen.ls_ad_show_height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // adHeight is reset to this fixed value on every size change, whatever w and h are.
        adHeight = 200;
        // The report task runs at most once, on the first size change after it is set, and is
        // cleared so later layout passes do not repeat it.
        if (adReportTask != null) {
            adReportTask.run();
            adReportTask = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN reaches the touch listener and its return value is ignored, so
        // observing the touch never makes this view intercept the gesture; that decision stays
        // with FrameLayout.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onCardTouchListener != null) {
                    onCardTouchListener.onTouch(this, ev);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Must run before setCardInfo and the icon, title, message, time and button setters, which use
     * the views found here. Both labels start fully transparent. The normal card height is added
     * to the divider padding, e.g. 8 px plus 72 px gives cardHeight 80, and the type becomes 1.
     */
    public void inflateCardLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_card_view, this);
        adOpenButton = (TextView) findViewById(R.id.ls_ad_open);
        ViewHelper.setAlpha(adOpenButton, 0);
        adCloseButton = (TextView) findViewById(R.id.ls_ad_close);
        ViewHelper.setAlpha(adCloseButton, 0);
        container = (ViewGroup) findViewById(R.id.ls_card_container);
        containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        iconView = (ImageView) findViewById(R.id.lscv_icon);
        titleView = (TextView) findViewById(R.id.lscv_title);
        messageView = (TextView) findViewById(R.id.lscv_msg);
        buttonView = (ImageView) findViewById(R.id.lscv_btn);
        timeView = (TextView) findViewById(R.id.lscv_time);
        int normalCardHeight = getResources().getDimensionPixelSize(R.dimen.ls_card_normal_height);
        cardHeight += normalCardHeight;
        mType = 1;
    }

    /**
     * Builds the ad variant: the ad's free button clicks the ad and reports onCardAttached, the ad
     * layout is inflated, the ad view is added to its container when present, the card is sized by
     * layoutAdSize and the type becomes 2. A null ad still inflates the layout and gets a
     * fixed-size background card.
     */
    public void setAdView(final LockScreenView pAdView) {
        adView = pAdView;
        if (adView != null) {
            adView.setOnFreeButtonClick(new OnClickListener() {

                @Override
                public void onClick(View pButton) {
                    pAdView.performClick();
                    if (onCardClickCallback != null) {
                        onCardClickCallback.onCardAttached(LockscreenCardView.this);
                    }
                }
            });
        }
        LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_ad_view, this);
        adOpenButton = (TextView) findViewById(R.id.ls_ad_open);
        ViewHelper.setAlpha(adOpenButton, 0);
        adCloseButton = (TextView) findViewById(R.id.ls_ad_close);
        ViewHelper.setAlpha(adCloseButton, 0);

        container = (ViewGroup) findViewById(R.id.ls_ad_container);
        containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (pAdView != null) {
            container.addView(pAdView);
        }
        layoutAdSize();
        mType = 2;
        source = 40;
    }

    public LockScreenView getAdView() {
        return adView;
    }

    public int getCardState() {
        return mState;
    }

    public void setCardState(int pState) {
        mState = pState;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdShowHeight() {
        return adShowHeight;
    }

    public int getCardType() {
        return mType;
    }

    public boolean isAdType() {
        return mType == 2;
    }

    public void setPendingAnim(int pPengingAnim) {
        pendingAnim = pPengingAnim;
    }

    public int getPendingAnim() {
        return pendingAnim;
    }

    public boolean hasPendingAnim() {
        return pendingAnim != 0;
    }

    public void setAdReportTask(final Runnable pReportTask) {
        adReportTask = pReportTask;
    }

    /**
     * The sign of the delta picks which label shows and its magnitude becomes that label's alpha
     * while the other drops to 0; e.g. 0.3 shows close at 0.3, -0.6 shows open at 0.6, and 0 hides
     * both.
     */
    public void updateAdAlpha(float pDeltaX) {
        if (pDeltaX > 0) {
            ViewHelper.setAlpha(adCloseButton, pDeltaX);
            if (ViewHelper.getAlpha(adOpenButton) != 0) {
                ViewHelper.setAlpha(adOpenButton, 0.0f);
            }
        } else if (pDeltaX < 0) {
            ViewHelper.setAlpha(adOpenButton, -pDeltaX);
            if (ViewHelper.getAlpha(adCloseButton) != 0) {
                ViewHelper.setAlpha(adCloseButton, 0.0f);
            }
        } else {
            ViewHelper.setAlpha(adOpenButton, 0);
            ViewHelper.setAlpha(adCloseButton, 0);
        }
    }

    public void setOnCardClickCallback(CardViewListener pCallback) {
        onCardClickCallback = pCallback;
    }

    public void setOnCardTouchListener(View.OnTouchListener pListener) {
        onCardTouchListener = pListener;
    }

    public void setSrouce(int pSource) {
        source = pSource;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    public void setIconBackground(int resId) {
        iconView.setBackgroundResource(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * The title string is parsed as HTML, unlike setMessage(String), which sets plain text.
     */
    public void setTitle(String title) {
        titleView.setText(Html.fromHtml(title));
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Formats in the 24-hour HH:mm pattern with the default locale; a zero or negative timestamp
     * hides the time view.
     */
    public void setTime(long time) {
        if (time > 0) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeStr = format.format(new Date(time));
            timeView.setText(timeStr);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Style 1 hides the button, 2 shows a close icon that removes the card, 3 shows an arrow that
     * acts like tapping the card; any other value throws, so callers must pass 1 to 3.
     */
    public void setButtonStyle(int style) {
        mStyle = style;
        switch (style) {
            case 1:
                buttonView.setVisibility(View.GONE);
                break;

            case 2:
                buttonView.setBackgroundResource(R.drawable.lk_card_view_close);
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setOnClickListener(buttonClickListener);
                break;

            case 3:
                buttonView.setBackgroundResource(R.drawable.lk_card_view_arrow);
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setOnClickListener(cardClickListener);
                break;

            default:
                throw new IllegalArgumentException("TO DEVELOPER : Error card view button style.");
        }
    }

    public int getCardButtonStyle() {
        return mStyle;
    }

    /**
     * Each of these three notifications does nothing until a model is bound.
     */
    public void onCardExposed() {
        if (cardInfo != null) {
            cardInfo.onCardUpdated(cardInfo);
        }
    }

    public void onCardClicked() {
        if (cardInfo != null) {
            cardInfo.onCardRemoved(cardInfo);
        }
    }

    public void onCardDismissed() {
        if (cardInfo != null) {
            cardInfo.onCardAdded(cardInfo);
        }
    }

    /**
     * The ad width is the screen width less the big ad margin on both sides, and the image height
     * is that width divided by 1.9; e.g. a 1080 px screen with 40 px margins gives 1000 px wide
     * and 526 px high. The base ad height replaces cardHeight, dropping the divider padding from
     * init.
     */
    private void layoutAdSize() {
        Resources resources = getResources();
        adWidth = DeviceUtil.getScreenWidth(getContext()) - 2 *
                resources.getDimensionPixelSize(R.dimen.ls_big_ad_margin);
        adImageHeight = (int) (adWidth / 1.9f);
        cardHeight = resources.getDimensionPixelSize(R.dimen.ls_card_ad_height);
        if (adView != null) {
            // Measured at the ad's width with an unspecified height so the ad's natural height is
            // added to the base ad height.
            adView.measure(MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cardHeight += adView.getMeasuredHeight();
        } else {
            // Without an ad view the card reserves the image height plus 10 px and fixes the
            // container at that total height with the card background.
            cardHeight += (adImageHeight + 10);
            containerParams.height = cardHeight;
            container.setBackgroundResource(R.drawable.ls_card_view_bg);
        }
    }

    public CardModel getCardInfo() {
        return cardInfo;
    }

    /**
     * Needs a non-null model and a prior inflateCardLayout. An empty subtitle lets the title wrap
     * over several lines and hides the message.
     */
    public void setCardInfo(CardModel pCardInfo) {
        cardInfo = pCardInfo;
        setSrouce(pCardInfo.priority);
        setTitle(pCardInfo.title);
        if (TextUtils.isEmpty(pCardInfo.subtitle)) {
            titleView.setSingleLine(false);
            messageView.setVisibility(GONE);
        } else {
            setMessage(pCardInfo.subtitle);
        }
        setTime(pCardInfo.timestamp);
        // Icon sources are tried in order: a positive resource id, then detailText treated as an
        // image URI loaded asynchronously, then the model's icon object; if none applies the icon
        // view keeps what it had.
        if (pCardInfo.iconRes > 0) {
            setIcon(pCardInfo.iconRes);
        } else if (!TextUtils.isEmpty(pCardInfo.detailText)) {
            // The shared ImageLoader singleton gets the default configuration only if nothing has
            // initialised it yet, and is cached in this view for later binds.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
                if (!imageLoader.isInited()) {
                    ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                            .createDefault(getContext());
                    imageLoader.init(configuration);
                }
            }
            imageLoader.loadImage(pCardInfo.detailText, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String pImageUri, View pView) {

                }

                @Override
                public void onLoadingFailed(String pImageUri, View pView, FailReason pFailReason) {

                }

                @Override
                public void onLoadingComplete(String pImageUri, View pView, Bitmap pLoadedImage) {
                    // Only successful loads change the icon; failed or cancelled loads leave the
                    // previous image.
                    setIcon(pLoadedImage);
                }

                @Override
                public void onLoadingCancelled(String pImageUri, View pView) {

                }
            });
        } else if (pCardInfo.icon != null) {
            setIcon(pCardInfo.icon);
        }
        // A type of 0 or below leaves the current button style, while positive values go through
        // setButtonStyle and throw unless 1 to 3.
        if (pCardInfo.type > 0) {
            setButtonStyle(pCardInfo.type);
        }
        // Registers this view with the model so that onCardClick reruns this binding.
        pCardInfo.setClickListener(this);
    }

    @Override
    public void onCardClick() {
        setCardInfo(cardInfo);
    }

    public boolean canShowCard() {
        return true;
    }
}
