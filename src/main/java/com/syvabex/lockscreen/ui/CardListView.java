/*
 * Shows lock screen cards in a list stacked from the bottom, with the list of card views held by
 * CardListAdapter. Cards given to addCard that lack a model, are unselected or arrive while paused
 * are queued in pendingCards, and CardProcessHandler is poked with message 1 to work through the
 * queue; addCardByType then places a ready card according to its type. Cards leave either through
 * recycleCard, which queues them again, or through animateCardRemoval, which shrinks layout
 * heights before removing them from the adapter. Every add and removal is also reported to the
 * drawer view through handleCardDrag. The drawer view must be set before any card is added,
 * because it is dereferenced without a null check.
 */
package com.syvabex.lockscreen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.card.CardModel;
import com.syvabex.lockscreen.card.CardViewListener;
import com.syvabex.lockscreen.card.LockscreenCardView;
import com.syvabex.lockscreen.quickstart.QuickStartCardView;
import com.syvabex.lockscreen.quickstart.QuickStartHelper;
import com.syvabex.lockscreen.sysutil.AppChangeListener;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

/**
 * ListView used to display cards on lock screen.
 *
 *
 */
public class CardListView extends ListView implements AppChangeListener {

	/**
	 * Owns the card list; getNonAdCardSize only checks the last entry for an ad card.
	 */
	CardListAdapter adapter;

	/**
	 * While true, addCard queues every card instead of showing it.
	 */
	boolean paused;

	/**
	 * FIFO of cards waiting for the handler: new cards enter in state 1 and recycled cards in
	 * state 3.
	 */
	LinkedList<LockscreenCardView> pendingCards;

	/**
	 * Held softly, so it can be collected before scrolling goes idle; a collected runnable is
	 * skipped.
	 */
	SoftReference<Runnable> pendingRunnable;

	/**
	 * Whether the last adapter item was visible when the user's touch scroll began, updated again
	 * when that scroll ends.
	 */
	boolean atLastPosition;

	boolean userScrolling;

	/**
	 * One-shot callback that is cleared once onCardsCollected has been delivered.
	 */
	CardListCallback cardShowListener;

	LockScreenViewListener adShownListener;

	/**
	 * Cap used by growHeight; while it is 0, growHeight never changes the height.
	 */
	private int maxHeight;

	/**
	 * Null whenever no quick start card is in the list.
	 */
	QuickStartCardView quickStartCard;

	CardListDrawerView drawerView;

	private CardProcessHandler handler;

	/**
	 * Callback for the card custom view.
	 *
	 *
	 */
	private CardViewListener cardCallback = new CardViewListener() {

		// Only dismissible cards, or cards without a model, are recycled here; the click callback
		// is cleared either way so the card does not fire twice.
		@Override
		public void onCardAttached(LockscreenCardView view) {
			view.setOnCardClickCallback(null);
			CardModel cardModel = view.getCardInfo();
			if (cardModel == null || cardModel.dismissible) {
				recycleCard(view);
			}
		}

		@Override
		public void onCardDetached(LockscreenCardView view) {
			recycleCard(view);
		}

	};

	@SuppressWarnings("incomplete-switch")
    private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Completes work deferred by runAfterPendingAnim once smoothScrollToPosition(0)
			// settles; the field is cleared before running, so the runnable runs at most once.
			if (scrollState == SCROLL_STATE_IDLE && pendingRunnable != null) {
				Runnable runnable = pendingRunnable.get();
				pendingRunnable = null;
				if (runnable != null) {
					runnable.run();
				}
			}
		 	
		 	// Scroll position is only tracked while an ad card is present.
		 	if (getAdCard() != null) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        userScrolling = true;
                        // With 5 items and last visible position 4, this is 4 == 5 - 1, so true.
                        atLastPosition = getLastVisiblePosition() == adapter.getCount() - 1;
                        break;
                    case SCROLL_STATE_IDLE:
                        if (userScrolling) {
                            userScrolling = false;
                            boolean last = getLastVisiblePosition() == adapter.getCount() - 1;
                            if (last != atLastPosition) {
                                // the last item's visibility changed
                                atLastPosition = last;
                            }
                        }
                        break;
                }
            }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	public CardListView(Context context) {
		super(context);
		init();
	}

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs in all three constructors, so every instance registers with AppInfoLookup and with the
	 * local broadcast manager.
	 */
	private void init() {
		// avoid initialization in the GUI designer
		if (isInEditMode()) {
			return;
		}
		adapter = new CardListAdapter(this, getContext());
		setAdapter(adapter);
		// Anchors the cards at the bottom; updateAdVisibility switches this off once the drawer's
		// top margin reaches 0.
		setStackFromBottom(true);
		setOnScrollListener(scrollListener);

		pendingCards = new LinkedList<LockscreenCardView>();

		handler = new CardProcessHandler(this);

		AppInfoLookup.addListener(this);

		IntentFilter f = new IntentFilter();
		f.addAction("ACTION_QUICK_START_CONFIG_CHANGED");
		// Registers through the application instance rather than the view's context.
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(LockerApp.instance);
		bm.registerReceiver(localReceiver, f);
	}

	/**
	 * Example: three cards with an ad card last gives 3 - 1 = 2; an ad card at any other position
	 * is still counted.
	 */
	public int getNonAdCardSize() {
		int size;
		if (adapter.cards.isEmpty()) {
			size = 0;
		} else {
			size = adapter.cards.size();	
			if (adapter.cards.get(size - 1).isAdType()) {
				// don't count the ad card at the end
				size--;
			}
		}
		return size;
	}

	public void setCardShowListener(CardListCallback cardShowListener) {
		this.cardShowListener = cardShowListener;
		// With nothing pending the listener fires at once with a snapshot copy of the cards and is
		// dropped; otherwise it is kept for later. The null check on pendingCards covers edit
		// mode, where init stops early.
		if (this.cardShowListener != null && pendingCards != null
				&& pendingCards.size() == 0) {
			// no pending cards, callback now
			LinkedList<LockscreenCardView> copy = new LinkedList<LockscreenCardView>(
					adapter.cards);
			this.cardShowListener.onCardsCollected(copy);
			this.cardShowListener = null;
		}
	}

	/**
	 * Register an observer on the adapter.
	 */
	public void registerAdapterObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	public int getCardCount() {
		return adapter.getCount();
	}

	/**
	 * Pauses or resumes showing cards; pending cards are processed
	 * again on resume.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		// Resuming restarts queue processing only when cards are actually waiting.
		if (!paused && pendingCards.size() > 0) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Add a card view to the list view.
	 */
	public void addCard(LockscreenCardView card) {
		if (card == null) {
			return;
		}
		CardModel cardInfo = card.getCardInfo();
		// A card is shown directly only if it has a model, is selected and the view is not paused.
		if (cardInfo == null || !cardInfo.selected
                || paused) {
			// the card can't be shown now, queue it for processing
			if (card.getCardState() == 0) {
				card.setCardState(1);
				pendingCards.offer(card);
				// A message is sent only when the queue goes from empty to one entry; later offers
				// rely on the message already sent.
				if (pendingCards.size() == 1) {
					handler.sendEmptyMessage(1);
				}

			}
			return;
		}
		// Direct path: set state 2, wire the click and touch listeners, report the full height to
		// the drawer, then insert at the front.
		card.setCardState(2);
		card.setOnCardClickCallback(cardCallback);
		// reset the touch listener
		card.setOnCardTouchListener(drawerView.getOnCardTouchListener());
		int height = card.getCardHeight();

		drawerView.handleCardDrag(true, card, height, height);
		adapter.addCardAtFront(card);
		card.onCardExposed();
		return;
	}

	public void refreshQuickStart(boolean userAction) {
		// Calls that do not come from the user do nothing, including the card refresh.
		if (!userAction) {
			return;
		}
		// report as shown
		if (hasQuickStartCard()) {
			quickStartCard.reportShown();
		}
		updateQuickStartCard();
	}

	/**
	 * Refresh quick start card.
	 */
	public void updateQuickStartCard() {
		List<String> savedApps = QuickStartHelper.getSavedApps();
		// The card is shown only when the quick start switch is on, its setting has been seen and
		// at least one app is saved.
		if (LockerPrefs.isQsSwitchOn()
				&& LockerPrefs.isQsSettingSeen()
				&& savedApps != null
				&& savedApps.size() > 0) {

			if (hasQuickStartCard()) {
				// refresh the icons
				quickStartCard.refreshIcons();

			} else {
				// Adds the card only while the drawer reports a touched card; otherwise it checks
				// again every 1000 ms for as long as these conditions hold.
				if (drawerView.isCardTouched()) {
					quickStartCard = new QuickStartCardView(getContext());
					quickStartCard.setCardState(2);
					quickStartCard.setOnCardClickCallback(cardCallback);

					quickStartCard.setOnCardTouchListener(drawerView.getOnCardTouchListener());

					int height = quickStartCard.getCardHeight();
					drawerView.handleCardDrag(true, quickStartCard, height, height);
					adapter.addCardAtFront(quickStartCard);

					quickStartCard.reportShown();

				} else {
					// postpone ... check later
					postDelayed(new Runnable() {
						@Override
						public void run() {
							updateQuickStartCard();
						}
					}, 1000);
				}
			}

		} else {
			// quick start is off or has no apps ... remove the card
			if (hasQuickStartCard()) {
				quickStartCard.setOnCardTouchListener(null);
				quickStartCard.setCardState(3);
				animateCardRemoval(quickStartCard, true);
				quickStartCard = null;
			}

		}
	}

	final boolean hasQuickStartCard() {
		return quickStartCard != null;
	}

	/**
	 * Collapse the AD card.
	 *
	 * @param card
	 *            The card to collapse.
	 */
	public void collapseAdCard(LockscreenCardView card) {
		// Null or non-ad cards are rejected; a card already in state 4 is left alone.
		if (card == null || !card.isAdType()) {
			throw new IllegalArgumentException();
		}
		if (card.getCardState() == 4) {
			return;
		}
		card.setOnCardTouchListener(null);
		card.setCardState(3);

		animateCardRemoval(card, true);
	}

	/**
	 * Recycles the given card. The card should be removed from the view list.
	 */
	public void recycleCard(LockscreenCardView card) {
		if (card == null) {
			return;
		}
		// Only cards in state 2 are recycled; any other state is ignored, so recycling the same
		// card twice queues it once.
		if (card.getCardState() == 2) {
			// remove the touch listener
			card.setOnCardTouchListener(null);
			card.setCardState(3);
			pendingCards.offer(card);
			if (pendingCards.size() == 1) {
				handler.sendEmptyMessage(1);
			}
		}
		return;
	}

	/**
	 * Add a card which has got the content to show.
	 *
	 * @param card The card to add
	 */
	final void addCardByType(final LockscreenCardView card) {
		// Type 1 cards go to the front and are exposed; type 2 cards go through addCardIfNoAd; any
		// other type throws. Both paths report the full height to the drawer before inserting.
		card.setOnCardClickCallback(cardCallback);
		// reset the touch listener
		card.setOnCardTouchListener(drawerView.getOnCardTouchListener());
		// check the card height
		final int height = card.getCardHeight();
		int type = card.getCardType();

		if (type == 1) {
			// handle card layout
			drawerView.handleCardDrag(true, card, height, height);

			if (card.hasPendingAnim()) {
				runAfterPendingAnim(card, new Runnable() {
					@Override
					public void run() {
						adapter.addCardAtFront(card);
						card.onCardExposed();
					}
				});
			} else {
				adapter.addCardAtFront(card);
				card.onCardExposed();
			}

		} else if (type == 2) {
			// handle card layout
			drawerView.handleCardDrag(true, card, height, height);

			if (card.hasPendingAnim()) {
				runAfterPendingAnim(card, new Runnable() {
					@Override
					public void run() {
						adapter.addCardIfNoAd(card);
					}
				});
			} else {
				adapter.addCardIfNoAd(card);
			}
		} else {
			throw new IllegalStateException("TO DEVELOPER : Please set the " +
				"card type.");
		}
	}

	void animateCardRemoval(final LockscreenCardView card,
			boolean immediate) {
		// A card without a parent is not laid out in the list, so nothing is removed.
		final ViewGroup parent = (ViewGroup) card.getParent();
		if (parent == null) {
			return;
		}
		final ViewGroup.LayoutParams parentLayout = parent.getLayoutParams();
		final ViewGroup.LayoutParams cardLayout = card.getLayoutParams();

		final int height = card.getHeight();
		// The parent height is pinned to the card's current height so that later shrinking starts
		// from a fixed value.
		parentLayout.height = height;

		// check the margin of the card drawer
		final ViewGroup.MarginLayoutParams drawerLayout = (ViewGroup.MarginLayoutParams) drawerView.getLayoutParams();

		// An ad card with an open drawer margin only shrinks to its non-ad part: height 300 and ad
		// show height 120 give a minHeight of 180.
		if (card.isAdType() && drawerLayout.topMargin != 0) {
			final int minHeight = height - card.getAdShowHeight();
			if (immediate) {
				// Since the parent height was just set to height, this holds unless
				// getAdShowHeight() returns 0.
				if (parentLayout.height != minHeight) {
					// shrink the card to the visible ad part
					parentLayout.height = minHeight;
					cardLayout.height = minHeight;
					parent.requestLayout();
					// and move the card away
					adapter.removeCard(card);
					drawerView.handleCardDrag(false, card, height, card.getAdShowHeight());
				}
			} else {
				// Animates from height toward 0 but clamps at minHeight, so with the numbers above
				// it stops at 180 and the heights are only updated when the value changes.
				ValueAnimator anim = ValueAnimator.ofInt(height, 0);
				anim.setDuration(300);
				anim.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						if (value < minHeight) {
							value = minHeight;
						}
						if (value != parentLayout.height) {
							parentLayout.height = value;
							cardLayout.height = value;
							parent.requestLayout();
						}
					}
				});
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// move the card away
						adapter.removeCard(card);
						drawerView.handleCardDrag(false, card, height, card.getAdShowHeight());
					}
				});
				anim.start();
			}

		} else {
			// Other cards collapse completely to 0 before being removed from the adapter.
			if (immediate) {
				parentLayout.height = 0;
				cardLayout.height = 0;
				parent.requestLayout();
				adapter.removeCard(card);
				drawerView.handleCardDrag(false, card, height, height);
			} else {
				ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
				anim.setDuration(300);
				anim.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float factor = (Float) animation.getAnimatedValue();
						// Example: factor 0.5 and height 200 set both heights to 100.
						parentLayout.height = (int) (factor * height);
						cardLayout.height = parentLayout.height;
						parent.requestLayout();
					}
				});
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// move the card away
						adapter.removeCard(card);
						drawerView.handleCardDrag(false, card, height, height);
					}
				});
				anim.start();
			}
		}
	}

	private void runAfterPendingAnim(LockscreenCardView card,
			Runnable runnable) {
		// Pending animation 1 is reset and, if the first child's top is above 0 (list scrolled),
		// deferred until the scroll to position 0 goes idle; 2 and 4 run at once without a reset;
		// any other value, including 0, does not run the runnable.
		int anim = card.getPendingAnim();
        switch (anim) {
	        case 1:
	            card.setPendingAnim(0);
	            int first = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
	            if (first < 0) {
	                // move the cards to top
	                pendingRunnable = new SoftReference<Runnable>(runnable);
	                smoothScrollToPosition(0);
	            } else {
	                runnable.run();
	            }
	            break;
	        case 2:
	        case 4:
	        	runnable.run();
	        	break;
	        default:
	        	break;
        }
	}

	/**
	 * Start the add card animation.
	 */
	void animateCardAdd(ViewGroup parent, LockscreenCardView card) {
		// Type 1 always scales in; type 2 scales in only for pending animation 2 and otherwise
		// rolls the drawer margin; other types get no animation.
		final int height = card.getCardHeight();
		final int cardHeight = height;

		final ViewGroup.LayoutParams cardLayout = card.getLayoutParams();
		final ViewGroup.LayoutParams parentLayout = parent.getLayoutParams();
		int anim = card.getPendingAnim();
		int cardType = card.getCardType();

		if (cardType == 1) {
			animateScaleIn(parent, card, parentLayout, cardLayout, cardHeight);

		} else if (cardType == 2) {
			if (anim == 2) {
				animateScaleIn(parent, card, parentLayout, cardLayout, cardHeight);
			} else {
				animateMarginIn(parent, card, parentLayout, cardLayout, cardHeight);
			}
		}
	}

	private void animateScaleIn(final ViewGroup parent,
			final LockscreenCardView card,
			final ViewGroup.LayoutParams parentLayout,
			final ViewGroup.LayoutParams cardLayout,
			final int cardHeight) {

		// Starts fully collapsed horizontally so the card grows in width and height together.
		ViewHelper.setScaleX(card, 0f);

		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(300);
		anim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float factor = (Float) animation.getAnimatedValue();
				ViewHelper.setScaleX(card, factor);
				// Example: factor 0.5 with cardHeight 240 sets scaleX 0.5 and both heights to 120.
				parentLayout.height = cardLayout.height = (int) (factor * cardHeight);
				parent.requestLayout();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				updateAdVisibility(card);
			}
		});
		anim.start();
	}

	private void animateMarginIn(final ViewGroup parent,
			final LockscreenCardView card,
			final ViewGroup.LayoutParams parentLayout,
			final ViewGroup.LayoutParams cardLayout, int cardHeight) {

		// reset the pending animation
		card.setPendingAnim(0);
		// roll out the card drawer
		final ViewGroup.MarginLayoutParams drawerLayout = (ViewGroup.MarginLayoutParams) drawerView.getLayoutParams();
		// The drawer margin shrinks by the visible ad height: margin 200 and ad height 120 give
		// 80, while margin 100 gives -20, which is clamped to 0.
		int to = drawerLayout.topMargin - card.getAdShowHeight();
		if (to < 0) {
			// the adjusted margin should not be less than zero
			to = 0;
		}
		ValueAnimator anim = ValueAnimator.ofInt(drawerLayout.topMargin, to);
		anim.setDuration(300);
		anim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The margin is applied on every frame through setLayoutParams so the drawer moves
				// as the value changes.
				drawerLayout.topMargin = (Integer) animation.getAnimatedValue();
				drawerView.setLayoutParams(drawerLayout);
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				updateAdVisibility(card);
			}
		});
		anim.start();
	}

	/**
	 * Called when an add animation ends: a drawer margin of 0 stops stacking from the bottom,
	 * otherwise the drag is cancelled when at least two items and an ad card are present.
	 */
	final void updateAdVisibility(LockscreenCardView card) {
		ViewGroup.MarginLayoutParams drawerLayout = (ViewGroup.MarginLayoutParams) drawerView.getLayoutParams();
		if (drawerLayout.topMargin == 0) {
			setStackFromBottom(false);
		} else if (adapter.getCount() >= 2) {
			if (adapter.getAdCard() != null) {
				drawerView.cancelDrag();
			}
		}
	}

	/**
	 * Grow the height of this list view without exceeding the max height.
	 */
	public void growHeight(int benchmark) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Example: maxHeight 500, current 450 and benchmark 100 give 550, capped to 500; no layout
		// is requested here.
		if (lp.height < maxHeight) {
			lp.height += benchmark;
			// avoid height overflow
			if (lp.height > maxHeight) {
				lp.height = maxHeight;
			}
		}
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	public void setCardListDrawerView(CardListDrawerView drawerView) {
		this.drawerView = drawerView;
	}

	public LockscreenCardView getAdCard() {
		return adapter.getAdCard();
	}

	public void removeCard(CardModel card) {
		if (card == null) {
			return;
		}
		// Matches the model by identity, not equals, and recycles only the first view that
		// matches.
		for (LockscreenCardView view : adapter.cards) {
			if (card == view.getCardInfo()) {
				recycleCard(view);
				break;
			}
		}
	}

	public List<CardModel> getCardInfoList() {
		final List<CardModel> cardList = new LinkedList<CardModel>();
		for (LockscreenCardView view : adapter.cards) {
			// Ad cards are skipped at any position, so this count can differ from
			// getNonAdCardSize.
			if (!view.isAdType()) {
				cardList.add(view.getCardInfo());
			}
		}
		return cardList;
	}

	public void setAdShownListener(LockScreenViewListener listener) {
		adShownListener = listener;
	}

	/**
	 * Receives the quick start config change action registered in init and re-evaluates the quick
	 * start card.
	 */
	private BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateQuickStartCard();
		}
	};

	@Override
    public void onAppChanged(int type, String packageStr, AppInfo2 res) {
        // Only change types 1 and 2 refresh the icons, and only while a quick start card exists.
        if ((type == 1 ||
                type == 2) &&
                quickStartCard != null) {
            // refresh the quick start icon
            quickStartCard.refreshIcons();
        }
    }
}
