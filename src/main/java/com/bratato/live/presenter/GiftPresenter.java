/*
 * Runs the live-room gift feature. It loads the gift catalog from LiveApi, shows a paged
 * bottom-sheet picker for landscape or portrait, and sends the selected gift. After a successful
 * send it subtracts the cost from the cached login user's balance. Incoming gift announcements go
 * into two pending lists. A static handler loop, polling every 200 ms, turns them into animators:
 * at most two small-gift rows and one big-gift banner at a time. Small gifts whose signal matches
 * a row already playing are merged into that row's combo queue. Sending a gift whose frame count
 * is empty or "0" starts a ComboTimer, which posts handler messages every 100 ms to turn the send
 * button into a 10-second countdown.
 */
package com.bratato.live.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.User;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.activity.LiveActivity;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.GiftBean;
import com.bratato.live.model.GiftModel;
import com.bratato.live.view.LiveGiftTextView;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 直播间礼物功能实现
 */
public class GiftPresenter {

    /**
     * Period of the handler loop and of each small-gift row's idle timer. The small-gift queue
     * thread waits this plus 100 ms, so 300 ms, between combo steps.
     */
    private static final int REFRESH_INTERVAL = 200;    // 动画检测间隔

    private static final int COMBO_INTERVAL = 100;      // combo检测间隔
    /**
     * With 100 ms ticks, a combo countdown lasts 100 ticks before MESSAGE_END_COMBO is sent.
     */
    private static final int COMBO_LAST_TIME = 10000;   // combo持续时间， 10 * 1000 ms

    /**
     * These three codes are the only message types GiftHandler acts on; any other code falls
     * through to the default case and is ignored.
     */
    private static final int MESSAGE_LOOP = 1001;       // 消息轮询标志
    private static final int MESSAGE_COMBO = 1002;      // 连击消息
    private static final int MESSAGE_END_COMBO = 1003;  // 结束连击

    // handler避免内存泄漏
    private static GiftHandler handler;

    private View landscapeView;         // 横屏的礼物选择界面
    private BottomSheetDialog landscapeDialog;
    private View portraitView;          // 竖屏的礼物选择界面
    private BottomSheetDialog portraitDialog;
    /**
     * Compared against Configuration values: 2 (ORIENTATION_LANDSCAPE) selects the landscape
     * panel, and anything else, including this default of 1, selects the portrait panel.
     */
    private int orientation = 1;        // 当前屏幕方向

    private TextView portraitSendButton;    // 竖屏送礼按钮
    private TextView landscapeSendButton;   // 横屏送礼按钮
    /**
     * activeSendButton and activeProgress point at the controls of whichever panel showGiftPanel
     * opened last, and MESSAGE_COMBO redraws only these two.
     */
    private TextView activeSendButton;
    private ProgressBar portraitProgress;
    private ProgressBar landscapeProgress;
    private ProgressBar activeProgress;
    private LinearLayout portraitDots;      // 礼物选择器小圆点
    private LinearLayout landscapeDots;     // 礼物选择器小圆点

    private List<GiftModel> giftList = new ArrayList<>();   // 礼物列表
    private GiftModel selectedGift; // 选择的礼物
    /**
     * Set on each send. MESSAGE_COMBO compares it with selectedGift's id, so choosing a different
     * gift after sending stops the countdown display.
     */
    private String selectedGiftId;  // 选择的礼物id，用于标记selectedGift是否被切换
    /**
     * While a request is in flight, further loadGifts calls are dropped, even ones asking to open
     * the panel afterwards.
     */
    private boolean loading = false;    // 是否正在加载礼物

    /**
     * Keyed by the row view inside smallGiftContainer. Its size is the number of occupied slots
     * the loop checks against 2.
     */
    private Map<View, SmallGiftAnimator> smallGiftViews = new HashMap<>();
    private Map<View, BigGiftAnimator> bigGiftViews = new HashMap<>();

    /**
     * FIFO queues of announcements not yet on screen. The loop always starts index 0, and each
     * animator's play removes its own entry.
     */
    private List<GiftBean> pendingSmallGifts = new ArrayList<>();
    private List<GiftBean> pendingBigGifts = new ArrayList<>();

    /**
     * Non-null only while a combo countdown runs; ComboTimer and MESSAGE_END_COMBO both reset it
     * to null.
     */
    private ComboTimer comboTimer = null;

    private LinearLayout smallGiftContainer;    // 放置小礼物的容器
    private LinearLayout bigGiftContainer;
    /**
     * Single TextView reused for every big-gift banner.
     */
    private TextView bigGiftView;


    private LiveActivity activity;

    /**
     * Replaces the static handler field with one bound to this presenter; ComboTimer and
     * MESSAGE_END_COMBO send through that field. The catalog is prefetched without opening the
     * panel, and the first loop message is queued here.
     */
    public GiftPresenter(LiveActivity activity) {
        this.activity = activity;
        handler = new GiftHandler(this);
        loadGifts(false);
        handler.sendEmptyMessageDelayed(MESSAGE_LOOP, REFRESH_INTERVAL);
    }


    /**
     * Fetches the catalog asynchronously. needShow decides whether success opens the panel and
     * whether failure shows a toast. A null or empty response leaves the previous giftList in
     * place and opens nothing, and both outcomes clear loading so a later call can retry.
     */
    private void loadGifts(boolean needShow) {
        if (!loading) {
            loading = true;
            LiveApi.getInstance().getGiftList(new RequestCallBack<List<GiftModel>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(NetResponse<List<GiftModel>> netResonse) {
                    List<GiftModel> giftTempList = netResonse.data;
                    if (giftTempList != null && giftTempList.size() > 0) {
                        // 将礼物列表保存
                        giftList = giftTempList;
                        // showGiftPanel now finds a non-empty list, so this cannot loop back into
                        // another load.
                        if (needShow) {
                            showGiftPanel();
                        }
                    }
                    loading = false;
                }

                @Override
                public void onError(String errMsg) {
                    if (needShow) {
                        ToastUtil.getInstance().showShortToast("礼物信息获取失败");
                    }
                    loading = false;
                }
            });
        }
    }

    /**
     * Uses the same codes as Configuration.orientation. The dialog of the orientation being left
     * is cancelled, so only the panel that matches the new orientation can stay open.
     */
    public void setOrientation(int oritation) {
        this.orientation = oritation;
        if (oritation == 2) {
            if (portraitDialog != null) {
                portraitDialog.cancel();
            }
        } else {
            if (landscapeDialog != null) {
                landscapeDialog.cancel();
            }
        }
    }


    /**
     * With no catalog, this loads one and returns; the load's callback calls back here on success.
     * Landscape builds a new dialog each time around the cached landscape view. Portrait builds
     * its dialog once and reuses it afterwards.
     */
    public void showGiftPanel() {
        if (giftList == null || giftList.size() == 0) {
            loadGifts(true);
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 创建并弹出横屏礼物界面
            landscapeDialog = new BottomSheetDialog(activity);
            View childView = createLandscapeView();
            // The cached landscape view may still be attached to the sheet of an earlier dialog;
            // Android refuses to add a view that already has a parent.
            UiUtils.removeFromParent(childView);
            landscapeDialog.setContentView(childView);

            // 手动设置背景为透明
            if (landscapeDialog.getWindow() != null) {
                // design_bottom_sheet is the support library's sheet frame; clearing its
                // background lets the layout's own transparency show.
                landscapeDialog.getWindow().findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }

            landscapeDialog.show();
            // After setContentView the content's parent is the sheet frame. Forcing STATE_EXPANDED
            // and skipping the collapsed state makes the sheet open fully and close without
            // stopping halfway.
            BottomSheetBehavior<View> mDialogBehavior = BottomSheetBehavior.from((View) childView.getParent());
            mDialogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mDialogBehavior.setSkipCollapsed(true);

            // Points the combo display at the landscape controls.
            activeProgress = landscapeProgress;
            activeSendButton = landscapeSendButton;
        } else {
            if (portraitDialog == null) {
                portraitDialog = new BottomSheetDialog(activity);
                portraitDialog.setContentView(createPortraitView());
            } else {
                // createPortraitView runs only when the dialog is first built, so on later shows
                // the balance has to be refreshed here.
                refreshBananaCount();
            }

            portraitDialog.show();

            activeProgress = portraitProgress;
            activeSendButton = portraitSendButton;
        }
    }

    /**
     * 设置放置小礼物的容器
     */
    public void setGiftShowContainer(LinearLayout ll_gift_show) {
        smallGiftContainer = ll_gift_show;
    }

    public void setBigGiftContainer(LinearLayout ll_gift_show_big) {
        bigGiftContainer = ll_gift_show_big;
    }

    /**
     * Inflates and wires the landscape panel only once; later calls just refresh the balance. The
     * page count and dots are fixed from giftList as it is when the panel is first built.
     */
    private View createLandscapeView() {
        if (landscapeView == null) {
            landscapeView = LayoutInflater.from(activity).inflate(R.layout.gift_contentview_landscape, null);

            ViewPager vp_gift_landscape = (ViewPager) landscapeView.findViewById(R.id.vp_gift_landscape);
            landscapeProgress = (ProgressBar) landscapeView.findViewById(R.id.pb_gift);
            landscapeSendButton = (TextView) landscapeView.findViewById(R.id.bt_send_gift);
            landscapeDots = (LinearLayout) landscapeView.findViewById(R.id.ll_dot);

            landscapeSendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The gift is sent only after three checks pass in order: something is
                    // selected, the room owner is not the logged-in user, and the phone is bound.
                    if (selectedGift == null) {
                        ToastUtil.getInstance().showShortToast("未选择礼物");
                        return;
                    }
                    // Recorded before the remaining checks, so it is updated even when the send is
                    // then refused.
                    selectedGiftId = selectedGift.getGift_id();

                    // Compares the room owner's user id with the logged-in user's id to block
                    // gifting to oneself.
                    if (activity.presenter.liveRoom.user_id.equals(BaseApplication.getLoginUser().getId())) {
                        ToastUtil.getInstance().showShortToast("不能给自己送礼物");
                        return;
                    }
                    // 绑定手机后才能送礼
                    if (!activity.presenter.checkBindPhone(UiUtils.getString(R.string.chart_dialog_unbind_phone_image))) {
                        return;
                    }
                    // sendGift only starts the request; the combo handling below runs at once,
                    // whatever the server later answers.
                    sendGift();
                    // combo礼物开启计时器
                    if (selectedGift.getFrame_num() == null
                            || "0".equals(selectedGift.getFrame_num())
                            || TextUtils.isEmpty(selectedGift.getFrame_num())) {
                        // Gifts with a missing or "0" frame count are treated as combo gifts. The
                        // first send creates a ComboTimer, which starts itself. A repeat send
                        // resets elapsedMs, so a send at 4000 ms puts the countdown back to 10 s.
                        if (comboTimer == null) {
                            comboTimer = new ComboTimer();
                        } else {
                            comboTimer.elapsedMs = 0;
                        }
                    } else if (comboTimer != null) {
                        // Sending a gift that has a frame count ends any running combo countdown.
                        handler.sendEmptyMessage(MESSAGE_END_COMBO);
                    }
                }
            });

            // Splits giftList into pages of eight. Each page is a GridView whose cells read
            // selectedGift when drawn.
            final PagerAdapter adapter = new PagerAdapter() {

                // 每页存放礼物的数量
                private final int COUNT_PER_PAGE = 8;

                @Override
                public int getCount() {
                    // Float division so that a partial page still counts, for example 17 gifts
                    // give ceil(2.125) = 3 pages and 0 gifts give 0.
                    return (int) Math.ceil((float) giftList.size() / 8);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Takes the slice for this page; with 17 gifts, page 2 covers indexes 16 to 23
                    // and stops after index 16.
                    final List<GiftModel> list = new ArrayList<>();
                    for (int i = position * COUNT_PER_PAGE; i < position * COUNT_PER_PAGE + COUNT_PER_PAGE; i++) {
                        // 避免数组越界
                        if (i >= giftList.size()) {
                            break;
                        }
                        list.add(giftList.get(i));
                    }

                    GridView gridView = new GridView(activity);
                    // Eight columns with eight gifts per page puts each landscape page on a single
                    // row.
                    gridView.setNumColumns(8);

                    final BaseAdapter adapter = new BaseAdapter() {

                        @Override
                        public int getCount() {
                            return list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            GiftViewHolder holder;

                            // Reuses the recycled cell and its holder when one is offered,
                            // inflating only for new cells.
                            if (convertView == null) {
                                convertView = LayoutInflater.from(activity).inflate(R.layout.gift_grid_landscape_item, null);
                                holder = new GiftViewHolder(convertView);
                                convertView.setTag(holder);
                            } else {
                                holder = (GiftViewHolder) convertView.getTag();
                            }

                            // The ring is chosen by object identity with selectedGift, so only the
                            // exact instance held in giftList is marked.
                            holder.background.setBackground(selectedGift == list.get(position) ? UiUtils.getDrawable(R.drawable.shape_ring_gift_item_selected) : null);

                            Glide.with(activity).load(list.get(position).getImg_url()).into(holder.giftIcon);
                            holder.nameText.setText(TextUtils.isEmpty(list.get(position).getGift_name()) ? "" : list.get(position).getGift_name());
                            // An empty banana_num shows a blank cost label instead of a bare
                            // suffix.
                            holder.costText.setText(TextUtils.isEmpty(list.get(position).getBanana_num()) ? "" : list.get(position).getBanana_num() + "香蕉");

                            return convertView;
                        }
                    };

                    gridView.setAdapter(adapter);
                    // The grid is added to the pager here and also returned as the page key;
                    // isViewFromObject matches the two by identity.
                    container.addView(gridView);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The highlight is redrawn by notifying every page's adapter. selectedGift is
                            // what the send button uses.
                            selectedGift = (GiftModel) adapter.getItem(position);
                            // Redraws this page so that the ring moves to the tapped cell.
                            adapter.notifyDataSetChanged();
                            // Other loaded pages may still show the ring on the previous
                            // selection.
                            notifyOtherPages(parent);
                        }
                    });

                    return gridView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The grid is dropped when its page leaves the pager; a rebuilt page reads
                    // selectedGift again, so the selection survives.
                    container.removeView((View) object);
                }
            };

            // Dots are created once from this count; with one page or none, addDots adds nothing.
            addDots(landscapeDots, adapter.getCount());
            vp_gift_landscape.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Lights the dot whose index equals the new page. The null check covers a dot
                    // row shorter than the page count.
                    if (adapter.getCount() > 1) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            ImageView imageView = (ImageView) landscapeDots.getChildAt(i);
                            if (imageView != null) {
                                imageView.setImageResource(position == i ? R.drawable.live_gift_dot_selected : R.drawable.live_gift_dot_default);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The listener is added before the adapter, so it is in place from the first page
            // change.
            vp_gift_landscape.setAdapter(adapter);
        }

        // Runs on every call, including cached ones, so the balance shown is current each time the
        // panel opens.
        refreshBananaCount();
        return landscapeView;
    }


    /**
     * Builds the portrait panel the same way as the landscape one, with ten gifts per page on a
     * five-column grid, which gives two rows.
     */
    private View createPortraitView() {
        if (portraitView == null) {
            portraitView = LayoutInflater.from(activity).inflate(R.layout.gift_contentview_portrait, null);

            ViewPager vp_gift_portrait = (ViewPager) portraitView.findViewById(R.id.vp_gift_portrait);
            portraitProgress = (ProgressBar) portraitView.findViewById(R.id.pb_gift);
            portraitSendButton = (TextView) portraitView.findViewById(R.id.bt_send_gift);
            portraitDots = (LinearLayout) portraitView.findViewById(R.id.ll_dot);

            portraitSendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (selectedGift == null) {
                        ToastUtil.getInstance().showShortToast("未选择礼物");
                        return;
                    }
                    selectedGiftId = selectedGift.getGift_id();

                    if (activity.presenter.liveRoom.user_id.equals(BaseApplication.getLoginUser().getId())) {
                        ToastUtil.getInstance().showShortToast("不能给自己送礼物");
                        return;
                    }
                    // 绑定手机后才能送礼
                    if (!activity.presenter.checkBindPhone(UiUtils.getString(R.string.chart_dialog_unbind_phone_image))) {
                        return;
                    }

                    sendGift();

                    if (selectedGift.getFrame_num() == null
                            || "0".equals(selectedGift.getFrame_num())
                            || TextUtils.isEmpty(selectedGift.getFrame_num())) {
                        if (comboTimer == null) {
                            comboTimer = new ComboTimer();
                        } else {
                            comboTimer.elapsedMs = 0;
                        }
                    } else if (comboTimer != null) {
                        handler.sendEmptyMessage(MESSAGE_END_COMBO);
                    }
                }
            });

            final PagerAdapter adapter = new PagerAdapter() {

                // 每页存放礼物的数量
                private final int COUNT_PER_PAGE = 10;

                @Override
                public int getCount() {
                    // For example 23 gifts give ceil(2.3) = 3 pages, and the last page holds 3
                    // gifts.
                    return (int) Math.ceil((float) giftList.size() / 10);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    final List<GiftModel> list = new ArrayList<>();
                    for (int i = position * COUNT_PER_PAGE; i < position * COUNT_PER_PAGE + COUNT_PER_PAGE; i++) {
                        // 避免数组越界
                        if (i >= giftList.size()) {
                            break;
                        }
                        list.add(giftList.get(i));
                    }

                    GridView gridView = new GridView(activity);
                    // Five columns with ten gifts per page gives two rows per portrait page.
                    gridView.setNumColumns(5);

                    final BaseAdapter adapter = new BaseAdapter() {

                        @Override
                        public int getCount() {
                            return list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            GiftViewHolder holder;

                            if (convertView == null) {
                                convertView = LayoutInflater.from(activity).inflate(R.layout.gift_grid_portrait_item, null);
                                holder = new GiftViewHolder(convertView);
                                convertView.setTag(holder);
                            } else {
                                holder = (GiftViewHolder) convertView.getTag();
                            }

                            // Selection ring by identity with selectedGift, as in landscape; here
                            // the drawable is resolved with the activity passed in.
                            holder.background.setBackground(selectedGift == list.get(position) ? UiUtils.getDrawable(R.drawable.shape_ring_gift_item_selected, activity) : null);
                            Glide.with(activity).load(list.get(position).getImg_url()).into(holder.giftIcon);
                            holder.nameText.setText((TextUtils.isEmpty(list.get(position).getGift_name()) ? "" : list.get(position).getGift_name()));
                            holder.costText.setText(TextUtils.isEmpty(list.get(position).getBanana_num()) ? "" : list.get(position).getBanana_num() + "香蕉");
                            return convertView;
                        }
                    };

                    gridView.setAdapter(adapter);
                    container.addView(gridView);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // selectedGift is shared by both panels and by the send buttons, so a
                            // pick made in one orientation carries over to the other.
                            selectedGift = (GiftModel) adapter.getItem(position);
                            adapter.notifyDataSetChanged();
                            notifyOtherPages(parent);
                        }
                    });

                    return gridView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            };


            // The portrait dots come from the portrait adapter's page count, which can differ from
            // the landscape one for the same list.
            addDots(portraitDots, adapter.getCount());
            vp_gift_portrait.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With only one page there are no dots to update.
                    if (adapter.getCount() > 1) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            ImageView imageView = (ImageView) portraitDots.getChildAt(i);
                            if (imageView != null) {
                                imageView.setImageResource(position == i ? R.drawable.live_gift_dot_selected : R.drawable.live_gift_dot_default);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The portrait pager's adapter is set once, when the view is first inflated.
            vp_gift_portrait.setAdapter(adapter);
        }

        refreshBananaCount();
        return portraitView;
    }


    /** Redraws the gift pages beside the tapped one, so that only the selected gift keeps its ring. */
    private static void notifyOtherPages(AdapterView<?> page) {
        // The page's parent is the ViewPager, whose children are only the pages it currently
        // holds; pages not attached will pick up selectedGift when they are rebuilt.
        ViewGroup pager = (ViewGroup) page.getParent();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View other = pager.getChildAt(i);
            // The tapped page is skipped because its own adapter was already notified.
            if (other instanceof GridView && other != page) {
                ((BaseAdapter) ((GridView) other).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据页数添加底部小圆点
     */
    private void addDots(LinearLayout linearLayout, int count) {
        // Dots appear only for more than one page. Each is a 5 dp square with an 8 dp right
        // margin, and the first is lit to match page 0.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView civ = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(5.0F), DensityUtil.dp2px(5.0F));
                params.rightMargin = DensityUtil.dp2px(8.0F);
                civ.setLayoutParams(params);
                civ.setScaleType(ImageView.ScaleType.CENTER_CROP);
                civ.setImageResource(i == 0 ? R.drawable.live_gift_dot_selected : R.drawable.live_gift_dot_default);
                linearLayout.addView(civ);
            }
        }
    }


    /**
     * 更新底部香蕉余额
     */
    private void refreshBananaCount() {
        // Updates the label only in the panel for the current orientation, using the cached login
        // user's gold formatted through banana_gold_s; the other panel is updated when it is
        // shown.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeView != null) {
                TextView tv_banana = (TextView) landscapeView.findViewById(R.id.tv_banana);
                tv_banana.setText(activity.getString(R.string.banana_gold_s, BaseApplication.getLoginUser().getGold()));
            }
        } else {
            if (portraitView != null) {
                TextView tv_banana = (TextView) portraitView.findViewById(R.id.tv_banana);
                tv_banana.setText(activity.getString(R.string.banana_gold_s, BaseApplication.getLoginUser().getGold()));
            }
        }
    }

    /**
     * 添加小礼物动画
     */
    public void addSmallGift(GiftBean giftBean) {
        // Merges the gift into a playing row whose gift has the same signal. A row's gift is
        // replaced as combos arrive, so the match uses the latest combo's signal.
        boolean foundMatch = false;
        for (SmallGiftAnimator animator : smallGiftViews.values()) {
            // 已经存在，加入该动画
            if (animator.gift.getSignal().equals(giftBean.getSignal())) {
                // 将当前combo加入该动画队列
                animator.enqueue(giftBean);
                // Only the first matching row gets the combo.
                foundMatch = true;
                break;
            }
        }
        // 动画列表中没有这类礼物，加入到列表中
        if (!foundMatch) {
            // Gifts matching only a pending entry, not a playing row, are queued separately and
            // later get their own row.
            pendingSmallGifts.add(giftBean);
        }
    }

    //设置大礼物
    public void addBigGift(GiftBean giftBean) {
        // Big gifts wait here and are played one at a time in arrival order by the handler loop.
        pendingBigGifts.add(giftBean);
    }

    /**
     * Reuses the single banner view; it is detached from its last parent first so that the
     * container can add it again.
     */
    private TextView createBigGiftView(String msg) {
        if (bigGiftView == null) {
            bigGiftView = new TextView(activity);
            bigGiftView.setTextColor(UiUtils.getColor(R.color.color_f3d47d));
            bigGiftView.setGravity(Gravity.CENTER_VERTICAL);
            bigGiftView.setSingleLine();
            bigGiftView.setBackground(UiUtils.getDrawable(R.drawable.big_gift_bg));
        } else {
            UiUtils.removeFromParent(bigGiftView);
        }

        bigGiftView.setText(msg);
        return bigGiftView;
    }

    /**
     * 停止动画轮询
     */
    public void stopLoop() {
        // Only the loop message is removed; running combo timers, row timers and queue threads
        // keep going.
        handler.removeMessages(MESSAGE_LOOP);
    }

    /**
     * 发射礼物
     */
    private void sendGift() {
        // The send buttons check this too, so this branch is reached only if another caller sends
        // with no selection.
        if (selectedGift == null) {
            ToastUtil.getInstance().showShortToast("未选择礼物");
            return;
        }
        // An empty price counts as 0; a non-numeric price makes Float.parseFloat throw before any
        // request is made.
        final float costGold = TextUtils.isEmpty(selectedGift.getBanana_num()) ? 0F : Float.parseFloat(selectedGift.getBanana_num());
        String room_id = activity.roomId;
        String gift_id = selectedGift.getGift_id();
        String to_user = activity.presenter.liveRoom.user_id;
        // Every request from here is sent as non-combo, even during a combo countdown.
        String is_comb = "0";
        LiveApi.getInstance().rewardGift(room_id, gift_id, to_user, is_comb, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                // Server code -650 is handled as an insufficient balance: a toast is shown, the
                // wallet page opens, and the local balance stays unchanged.
                if (netResonse.netMessage.code == -650) {
                    Logger.info("GiftPresenter", "-----送礼物余额不足");
                    // 余额不足，推送到钱包页面
                    ToastUtil.getInstance().showShortToast("余额不足");
                    UiRouter.getInstance().openUri(activity, "pubg://my_wallet", new Bundle());
                    return;
                }
                // Any code other than 1 is logged and leaves the balance unchanged.
                if (netResonse.netMessage.code != 1) {
                    Logger.error("GiftPresenter", "-----送礼物失败-" + netResonse.netMessage.msg);
                    return;
                }
                Logger.info("GiftPresenter", "-----送礼物成功");

                // 送礼物完毕，直接在本地减去余额
                User u = BaseApplication.getLoginUser();
                // Rounds down to two decimals and stores a double string, for example gold "12"
                // and cost 2 give 10.0 * 100 = 1000, then 1000 / 100 = "10.0".
                u.setGold(String.valueOf(Math.floor((Float.parseFloat(u.getGold()) - costGold) * 100.0F) / 100.0));
                BaseApplication.setLoginUser(u);

                // Refreshes the label for the current orientation.
                refreshBananaCount();
            }

            @Override
            public void onError(String errMsg) {
                Logger.error("GiftPresenter", "-----送礼物失败");
            }

        });
    }

    /**
     * Caches the four child views of a grid cell so that getView skips repeated lookups on
     * recycled cells.
     */
    class GiftViewHolder {

        View background;
        ImageView giftIcon;
        TextView nameText;
        TextView costText;

        GiftViewHolder(View rootView) {
            background = rootView.findViewById(R.id.gift_item_bg);
            giftIcon = (ImageView) rootView.findViewById(R.id.iv_gift);
            nameText = (TextView) rootView.findViewById(R.id.tv_gift_name);
            costText = (TextView) rootView.findViewById(R.id.tv_gift_cost);
        }
    }

    /**
     * Holds one on-screen small-gift row. The constructor shows the row at once and starts two
     * workers: a 200 ms idle timer that removes the row after 2000 ms without a combo, and a
     * background thread that takes queued combos 300 ms apart and posts each counter update to the
     * main thread.
     */
    class SmallGiftAnimator {
        private LiveGiftTextView comboText;
        private View view;
        private Thread queueThread;
        /**
         * Reset by enqueue and updateCombo, so each arriving combo keeps the row on screen for
         * another 2000 ms.
         */
        private int elapsedMs = 0;  // 距上次连击经过的时间
        private boolean paused = false; // 是否暂停计时器

        /**
         * Synchronized because enqueue adds on the main thread while the queue thread removes.
         */
        private List<GiftBean> queue = Collections.synchronizedList(new ArrayList<GiftBean>());

        /**
         * Long.MAX_VALUE makes the countdown effectively endless; the timer stops through cancel
         * in onTick.
         */
        private SmallGiftTimer timer = new SmallGiftTimer(Long.MAX_VALUE, REFRESH_INTERVAL);

        /**
         * Replaced by each combo shown, so later signal matches and the row's data follow the
         * latest combo.
         */
        GiftBean gift;

        SmallGiftAnimator(GiftBean gift) {
            this.gift = gift;
            play();
        }

        private void play() {
            final View giftView = LayoutInflater.from(activity).inflate(R.layout.small_gift_layout, null);

            RelativeLayout rlBg = (RelativeLayout) giftView.findViewById(R.id.rl_bg);
            TextView tv_gift_from_nickname = (TextView) giftView.findViewById(R.id.tv_gift_from_nickname);
            TextView tvMsg = (TextView) giftView.findViewById(R.id.tv_msg);
            comboText = (LiveGiftTextView) giftView.findViewById(R.id.tv_number);
            ImageView imgGift = (ImageView) giftView.findViewById(R.id.img_gift);

            Glide.with(activity).load(gift.getImg_url()).into(imgGift);
            String nickNamefrom = gift.getFrom_nick_name();
            String nickNameto = gift.getTo_nick_name();
            tv_gift_from_nickname.setText(nickNamefrom);
            tvMsg.setText(String.format("送 %s", nickNameto));
            // A combo count of 1 or less hides the counter; an empty count leaves it as inflated;
            // a non-numeric count makes parseInt throw.
            if (!TextUtils.isEmpty(gift.getCombo_num())) {
                if (Integer.parseInt(gift.getCombo_num()) <= 1) {
                    comboText.setVisibility(View.GONE);
                } else {
                    comboText.setOritation(orientation);
                    comboText.showText("X" + gift.getCombo_num());
                }
            }
            giftView.setTag(gift);

            // The layout's rl_bg background must be an AnimationDrawable, or this cast throws.
            final AnimationDrawable animation = (AnimationDrawable) rlBg.getBackground();
            animation.start();

            Animation enterAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_to_right_in);
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animationd) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // setGiftShowContainer must have run before the first small gift plays, because the
            // row is added straight into that container.
            smallGiftContainer.addView(giftView);
            giftView.startAnimation(enterAnim);

            // Registering the row and removing it from pending happen in the same main-thread
            // call, so the next loop tick neither starts it again nor counts it as a free slot.
            smallGiftViews.put(giftView, SmallGiftAnimator.this);
            pendingSmallGifts.remove(gift);

            view = giftView;

            timer.start();

            startQueueThread();
        }

        private void startQueueThread() {
            // Polls the queue until interrupted. When combos are waiting, it sleeps 300 ms and
            // then takes the oldest, so counter steps are at least 300 ms apart. An interrupt
            // during the sleep ends the thread through the catch block.
            queueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            if (queue.size() > 0) {
                                Thread.sleep(REFRESH_INTERVAL + 100);
                                final GiftBean combo = queue.remove(0);
                                // The counter is a view, so the update runs on the main thread.
                                UiUtils.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCombo(combo);
                                    }
                                });
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                            return;
                        }
                    }
                }
            });
            queueThread.start();
        }

        /**
         * Resets the idle clock at once, so the row does not expire while queued combos are still
         * waiting.
         */
        void enqueue(GiftBean combo) {
            elapsedMs = 0;
            queue.add(combo);
        }

        private void updateCombo(GiftBean combo) {
            elapsedMs = 0;
            gift = combo;
            if (comboText.getVisibility() != View.VISIBLE) {
                comboText.setVisibility(View.VISIBLE);
            }
            comboText.setOritation(orientation);
            // Shows the combo number from the latest announcement, for example "X5".
            comboText.showText("X" + combo.getCombo_num());
        }


        class SmallGiftTimer extends CountDownTimer {

            SmallGiftTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ten ticks without a reset reach 2000 ms and remove the row.
                elapsedMs += REFRESH_INTERVAL;

                if (elapsedMs >= 2000) {
                    // 顶部礼物移除时，下一个礼物上移
                    if (smallGiftContainer.getChildAt(0) == view) {

                        // When the top row leaves and a second row exists, the second row plays a
                        // slide-up animation into the freed place.
                        if (smallGiftContainer.getChildCount() >= 2) {
                            View secondView = smallGiftContainer.getChildAt(1);

                            Animation translateAnimation = AnimationUtils.loadAnimation(activity, R.anim.gift_translate_to_top);
                            paused = true;
                            secondView.startAnimation(translateAnimation);
                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    paused = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }

                    // Frees the slot for the loop, stops the queue thread, and cancels the timer;
                    // any combos still queued are never shown.
                    smallGiftViews.remove(view);
                    smallGiftContainer.removeView(view);
                    queueThread.interrupt();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only after Long.MAX_VALUE ms, so the cancel path above normally does the
                // removal.
                smallGiftViews.remove(view);
                smallGiftContainer.removeView(view);
            }
        }
    }

    class BigGiftAnimator {
        private int index = 0;
        private boolean isRunning = false;
        GiftBean gift;

        BigGiftAnimator(GiftBean gift) {
            this.gift = gift;
            play();
        }

        /**
         * Builds the banner text, sizes the container to it, and slides the container from the
         * right screen edge until it is fully off the left edge. Removing the map entry at the end
         * of the animation lets the loop start the next big gift.
         */
        private void play() {

            String nickfrom = gift.getFrom_nick_name();
            String nickname = gift.getTo_nick_name();
            String giftname = gift.getGift_name();

            String msg = String.format("%s  送了  主播  一个  %s", nickfrom, giftname);
            final TextView bigGiftContentView = createBigGiftView(msg);
            // A measure spec of 0 is UNSPECIFIED, so the measured width is the natural single-line
            // width of the text.
            bigGiftContentView.measure(0, 0);
            int measuredWidth = bigGiftContentView.getMeasuredWidth();
            Logger.info("GiftPresenter", "-----measuredWidth=" + measuredWidth);
            ViewGroup.LayoutParams lp = bigGiftContainer.getLayoutParams();
            lp.width = measuredWidth;
            bigGiftContainer.setLayoutParams(lp);

            // The banner stays in the container after the animation; the next createBigGiftView
            // call detaches it.
            bigGiftContainer.addView(bigGiftContentView);
            bigGiftViews.put(bigGiftContentView, BigGiftAnimator.this);
            // Removed from pending in the same main-thread call that registers it, so the loop
            // cannot start it twice.
            pendingBigGifts.remove(gift);

            // Moves the whole container from screen width to minus its own width, so the text
            // enters from off-screen right and leaves off-screen left.
            ObjectAnimator anim = ObjectAnimator.ofFloat(bigGiftContainer, "translationX", DensityUtil.getScreenWidth(activity), -measuredWidth);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    bigGiftViews.remove(bigGiftContentView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // A null interpolator makes the motion linear, so the speed stays constant.
            anim.setInterpolator(null);
            //动画滚过的距离/速度=（屏幕宽+直播间文字宽）/速度
            int distance = DensityUtil.px2dp(DensityUtil.getScreenWidth(activity) + measuredWidth);
            // Integer division gives whole seconds at about 100 dp/s. For example a 1080 px screen
            // plus 420 px of text at density 3 is 500 dp, which gives 5000 ms; 550 dp would also
            // give 5000 ms.
            anim.setDuration(distance / 100 * 1000);
            anim.start();
        }
    }

    /**
     * Combo countdown. Each 100 ms tick either asks the handler to redraw or, once 10000 ms are
     * reached, asks it to end the combo. The no-argument constructor registers itself in
     * comboTimer and starts itself.
     */
    class ComboTimer extends CountDownTimer {
        public int elapsedMs = 0;

        ComboTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        ComboTimer() {
            this(Long.MAX_VALUE, COMBO_INTERVAL);
            // Registers and starts itself, so creating a ComboTimer is enough to begin the
            // countdown.
            comboTimer = this;
            comboTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick sends the current value and only then adds 100, so the first tick shows 0
            // and the tick that finds 10000 ends the combo. The handler also cancels the timer and
            // sets the field to null.
            if (elapsedMs >= COMBO_LAST_TIME) {
                cancel();
                handler.sendEmptyMessage(MESSAGE_END_COMBO);
                comboTimer = null;
            } else {
                handler.sendEmptyMessage(MESSAGE_COMBO);
            }
            elapsedMs += COMBO_INTERVAL;
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Holds the presenter weakly, so queued messages do not keep it alive; once it is collected,
     * messages are ignored.
     */
    static class GiftHandler extends Handler {

        private WeakReference<GiftPresenter> presenterRef;

        GiftHandler(GiftPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftPresenter presenter = presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case MESSAGE_LOOP:
                        // Starts at most one new small row per tick, and only while fewer than two
                        // are playing.
                        if (presenter.pendingSmallGifts.size() > 0 && presenter.smallGiftViews.size() < 2) {
                            presenter.new SmallGiftAnimator(presenter.pendingSmallGifts.get(0));
                        }

                        // A big gift starts only when no banner is animating.
                        if (presenter.pendingBigGifts.size() > 0 && presenter.bigGiftViews.size() == 0) {
                            presenter.new BigGiftAnimator(presenter.pendingBigGifts.get(0));
                        }
                        // Reschedules itself; the loop runs until stopLoop removes this message.
                        sendEmptyMessageDelayed(MESSAGE_LOOP, REFRESH_INTERVAL);
                        break;
                    case MESSAGE_COMBO:
                        if (presenter.comboTimer != null && presenter.comboTimer.elapsedMs < COMBO_LAST_TIME) {

                            // If the selection changed since the last send, the button is
                            // restored. The timer keeps ticking, though, and the countdown stays
                            // hidden unless the original gift is selected again.
                            if (presenter.selectedGift == null || !presenter.selectedGift.getGift_id().equals(presenter.selectedGiftId)) {
                                if (presenter.activeProgress != null && presenter.activeProgress.getVisibility() == View.VISIBLE) {
                                    presenter.activeProgress.setVisibility(View.GONE);
                                    presenter.activeSendButton.setBackground(UiUtils.getDrawable(R.drawable.shape_send_gift));
                                    presenter.activeSendButton.setText("赠送");
                                }
                                break;
                            }

                            // The first combo tick after a send swaps the button background for
                            // the progress bar.
                            if (presenter.activeProgress.getVisibility() != View.VISIBLE) {
                                presenter.activeProgress.setVisibility(View.VISIBLE);
                                presenter.activeSendButton.setBackground(null);
                            }

                            if (presenter.activeProgress != null) {
                                // The bar runs from 0 to 100 percent of the countdown, for example
                                // elapsedMs 2500 gives 25.
                                presenter.activeProgress.setProgress(presenter.comboTimer.elapsedMs * 100 / COMBO_LAST_TIME);
                            }
                            // The label changes only on whole seconds: 0 ms shows "连击 10s" and
                            // 3000 ms shows "连击 7s".
                            if (presenter.activeSendButton != null && presenter.comboTimer.elapsedMs % 1000 == 0) {
                                int second = 10 - presenter.comboTimer.elapsedMs / 1000; // 计算剩余连击秒数
                                presenter.activeSendButton.setText(String.format("连击 %ds", second));
                            }
                        }
                        break;
                    case MESSAGE_END_COMBO:
                        // Both panels are reset because either one may have shown the countdown.
                        // Removing pending MESSAGE_COMBO entries keeps a late tick from redrawing
                        // it.
                        if (presenter.comboTimer != null) {
                            presenter.comboTimer.cancel();
                            presenter.comboTimer = null;
                        }
                        handler.removeMessages(MESSAGE_COMBO);
                        if (presenter.portraitProgress != null) {
                            presenter.portraitProgress.setVisibility(View.GONE);
                        }
                        if (presenter.landscapeProgress != null) {
                            presenter.landscapeProgress.setVisibility(View.GONE);
                        }
                        if (presenter.portraitSendButton != null) {
                            presenter.portraitSendButton.setBackground(UiUtils.getDrawable(R.drawable.shape_send_gift));
                            presenter.portraitSendButton.setText("赠送");
                        }
                        if (presenter.landscapeSendButton != null) {
                            presenter.landscapeSendButton.setBackground(UiUtils.getDrawable(R.drawable.shape_send_gift));
                            presenter.landscapeSendButton.setText("赠送");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
