/*
 * Lets the user pick labels arranged in a ring around an avatar header. initViews reads the
 * preselected labels, the selection cap and the label type from the launching intent.
 * initListeners loads the avatar and requests the label list, and a successful response calls
 * initIntentData, which builds one TextView per label and animates it outward from the header's
 * center. Taps toggle labels in selectedLabels, which is shared by the network callback, the
 * layout pass and every click listener. Leaving the screen posts an EditEvent with code 2 carrying
 * the selection, but only when a label was tapped.
 */
package com.bratato.pubg.personal.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.event.EditEvent;
import com.bratato.pubg.personal.mode.GameLabel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CarLabelActivity extends BaseActivity {

  @BindView(R.id.car_label_rl)
  RelativeLayout carRL;

  @BindView(R.id.detail_detailInfo_rl)
  RelativeLayout headRL;

  @BindView(R.id.car_header_bg)
  CircleImageView headBg;

  @BindView(R.id.car_header_iv)
  CircleImageView headIV;

  private String avatarUrl;
  /**
   * Every label returned by the server, in response order. Each label TextView's tag is its index
   * here, so click listeners find their label by position.
   */
  private List<GameLabel.UserLabel> userLabels = new ArrayList<>();
  /**
   * Holds the caller's labels plus any the user taps. Entries are matched against userLabels by
   * id, not by reference.
   */
  private List<GameLabel.UserLabel> selectedLabels = new ArrayList<>();   // 已选标签
  /**
   * Defaults to 3 and is overwritten from the "selectTotal" extra. A tap that would go past it is
   * refused with a toast.
   */
  private int maxSelectCount = 3;
  private EditEvent editEvent;
  private int labelType = 0;   // 标签类型
  /**
   * Set by any label tap, including a deselect or a refused select. onBackPressed posts a result
   * only while it is true.
   */
  private boolean labelChanged = false;   // 标签是否改变
  /**
   * 打开页面
   *
   * @param curActivity 当前页面
   * @param url         图片链接
   * @param event       当前编辑资料数据
   * @param selectTotal 挑选标签总数
   * @param labelType   标签类型，0 取 user_label_list，否则取 cal_label
   */
  public static void start(Activity curActivity, String url, @Nullable EditEvent event, int selectTotal, int labelType) {
    // These extra keys must match the ones read back in initViews and initListeners.
    Intent intent = new Intent(curActivity, CarLabelActivity.class);
    intent.putExtra("avatar", url);
    intent.putExtra("EditEvent", event);
    intent.putExtra("selectTotal", selectTotal);
    intent.putExtra("type", labelType);
    ActivityLauncher.start(curActivity, intent);
  }

  @Override
  public void initViews(@Nullable Bundle savedInstanceState) {
    selectedLabels.clear();
    editEvent = (EditEvent) getIntent().getSerializableExtra("EditEvent");
    maxSelectCount = getIntent().getIntExtra("selectTotal", 3);
    labelType = getIntent().getIntExtra("type", 0);
    // Only a non-empty preselection is copied. When editEvent is present, getGameLabels() must not
    // be null, since size() is called on it.
    if (editEvent != null && editEvent.getGameLabels().size() > 0) {
      selectedLabels.addAll(editEvent.getGameLabels());
      Logger.log("CarLabelActivity", "event.getGameLabels().size()===" + selectedLabels.size());
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_car_label;
  }

  @Override
  public void initListeners() {
    showStatusMarginBar(true);
    avatarUrl = getIntent().getStringExtra("avatar");

    // Decodes the avatar as a bitmap into the header image, showing order_item_bg until it loads.
    Glide.with(this)
            .load(avatarUrl)
            .asBitmap()
            .placeholder(R.drawable.order_item_bg)
            .into(headIV);
    // Starts the label request. The ring is only drawn after the response arrives, when the views
    // are already bound.
    registerReceivers();
  }

  @OnClick({R.id.car_label_close})
  public void onClickListener(View v) {
    switch (v.getId()) {
      case R.id.car_label_close:
        onBackPressed();
        break;
      default:
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Nothing is posted if the user never tapped a label, or if they cleared every label, so an
    // emptied selection is not reported.
    if (labelChanged && selectedLabels != null && selectedLabels.size() > 0) {
      Logger.log("CarLabelActivity", "labelChoose.size()===" + selectedLabels.size());
      EventBus.getDefault().post(new EditEvent(2, selectedLabels));
    }
    finish();
  }

  public void registerReceivers() {
    // Fetches labels of labelType. onStart does nothing, so no loading indicator is shown.
    PersonalApi.getInstance().getGameLabels(labelType, new RequestCallBack<GameLabel>() {
      @Override
      public void onStart() {

      }

      @Override
      public void onFinish(NetResponse<GameLabel> response) {
        // Code 1 means success. Any other code toasts msg and logs err_msg.
        if (response.netMessage.code == 1) {
          userLabels.clear();
          // 标签数据
          List<GameLabel.UserLabel> list
                  = labelType == 0 ? response.data.getUser_label_list() : response.data.getCal_label();
          // A null or empty list draws nothing, so initIntentData always sees at least one label
          // and degree is finite.
          if (null != list && list.size() > 0) {
            userLabels.addAll(list);
            initIntentData();
            Logger.log("CarLabelActivity", "labels.size" + userLabels.size());
          }
        } else {
          ToastUtil.getInstance().showShortToast("获取标签数据失败" + response.netMessage.msg);
          Logger.log("CarLabelActivity", "获取标签数据失败" + response.netMessage.err_msg);
        }
      }

      @Override
      public void onError(String errMsg) {
        ToastUtil.getInstance().showShortToast("获取标签数据失败" + errMsg);
      }
    });
  }
  /**
   * Positions each label on a circle around the header center, step 360/n degrees, then animates
   * it there from the center. Angles are measured in view coordinates where y grows downward. With
   * 4 labels, label 1 (90°) lands straight below the center and label 2 (180°) straight left.
   */
  private void initIntentData() {

    // 车头的位置
    final int[] loc1 = new int[2];
    final int[] loc2 = new int[2];
    final float degree = 360f / userLabels.size(); // 角度
    // Height is always recomputed as width / 2.6 whenever a width changes, so shrunk labels keep
    // this ratio.
    final float tag_hw_scale = 2.6f;                              // 标签的 宽高比 定下个参考值

    // post defers the work until carRL has been laid out, so getLocationInWindow and getWidth
    // return real values instead of zeros.
    carRL.post(() -> {
      headRL.getLocationInWindow(loc1);
      carRL.getLocationInWindow(loc2);
      // 车头中心点还原到 矩形布局 大小
      float carHeadEdgeLeft = loc1[0] - loc2[0];
      float carHeadEdgeTop = loc1[1] - loc2[1];
      float carHeadEdgeRight = carHeadEdgeLeft + headRL.getWidth();
      float carHeadEdgeBottom = carHeadEdgeTop + headRL.getHeight();

      for (int i = 0; i < userLabels.size(); i++) {
        GameLabel.UserLabel tempMode = userLabels.get(i);
        // 标签 动画初始位置 -- 车头宽高 一般手机就在同一个位置
        String label = tempMode.getName();
        // Width is 10dp per character plus 70dp, capped at a third of the screen. A 4-character
        // name gives 110dp wide and about 42dp high at ratio 2.6.
        float temW = StatusBarUtils.dpToPx(this, label.length() *10 + 70);
        float tagMaxW = AppApplication.screenWidth/3;
        float tagW = temW >= tagMaxW ? tagMaxW  : temW ;   // 假设 标签最大宽度是 屏幕宽的 1/3
        float tagH = tagW / tag_hw_scale;
        // 标签控件
        TextView textView = new TextView(this);
        textView.setText(tempMode.getName());
        // Read back in the click listener to index userLabels.
        textView.setTag(i);   //设置Tag 就是对应下标
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_d7c795));

        // 标签的起点 是车头的中心点
        textView.setWidth((int) tagW);
        textView.setHeight((int) tagH);

        // Start corner is chosen so the label's center sits on the header's center.
        float tagAnimEdgeLeft = carHeadEdgeLeft + headRL.getWidth() / 2;   // 车头中心左  x
        float tagAnimEdgeTop = carHeadEdgeTop + headRL.getHeight() / 2;    // 车头中心上  y

        tagAnimEdgeLeft -= tagW / 2;
        tagAnimEdgeTop -= tagH / 2;

        // Radius is 150dp unless the switch overrides it. Indices 0, 2, 3, 6, 7, 8 and 9 get their
        // own distances to stagger the ring, and indices 1, 4, 5 and 10 or more keep 150dp.
        float distance = StatusBarUtils.dpToPx(this, 150);    // 车头中心 到 文字中心 的距离

        // 简单的距离表
        switch (i) {
          case 0:
            distance = StatusBarUtils.dpToPx(this, 100);
            break;
          case 2:
            distance = StatusBarUtils.dpToPx(this, 170);
            break;
          case 3:
            distance = StatusBarUtils.dpToPx(this, 210);
            break;
          case 6:
            distance = StatusBarUtils.dpToPx(this, 165);
            break;
          case 7:
            distance = StatusBarUtils.dpToPx(this, 200);
            break;
          case 8:
            distance = StatusBarUtils.dpToPx(this, 230);
            break;
          case 9:
            distance = StatusBarUtils.dpToPx(this, 160);
            break;
          default:
        }

        // The label's corner moves by distance along the angle, so its center ends up on the
        // circle. For i = 0 the angle is 0, so the label sits distance to the right of center at
        // the same height.
        float x = (float) (tagAnimEdgeLeft + distance * Math.cos(i * degree * Math.PI / 180));

        float y = (float) (tagAnimEdgeTop + distance * Math.sin(i * degree * Math.PI / 180));

        Logger.log("CarLabelActivity", "cos==>" + Math.cos(i * degree) + "sin==>" + Math.sin(i * degree));
        Logger.log("CarLabelActivity", String.format(Locale.CHINA, "degree: %f   degree * i：%f      x:%f  y:%f ", degree, i * degree, x, y));
        float mgr = StatusBarUtils.toPx(this, 5);
        // Horizontal clamp keeps the whole label between 0 and screenWidth - tagW.
        if (x <= 0) x = 0;
        if (x + tagW >= AppApplication.screenWidth)
          x = AppApplication.screenWidth - tagW;
        // A label whose left edge falls inside the header box at header height moves to the right
        // of the header. It is centered in the right-hand gap when it fits, otherwise it shrinks
        // to fill that gap minus the mgr margin.
        if (x < carHeadEdgeRight && x > carHeadEdgeLeft && y > carHeadEdgeTop && y <= carHeadEdgeBottom) {
          if ((AppApplication.screenWidth - carHeadEdgeRight) > tagW) {
            // 在车头右边 居中
            x = (AppApplication.screenWidth - tagW - carHeadEdgeRight) / 2f + carHeadEdgeRight;
          } else {  // 屏幕右边空间不足   缩小标签宽度
            tagW = AppApplication.screenWidth - carHeadEdgeRight - mgr;
            tagH = tagW / tag_hw_scale;
            x = carHeadEdgeRight + mgr;
          }
        }
        // A label straddling the header's left edge at header height is pinned at the left margin
        // and shrunk to the space left of the header minus two margins.
        if (x + tagW > carHeadEdgeLeft && x < carHeadEdgeLeft && y > carHeadEdgeTop && y <= carHeadEdgeBottom) {
          x = mgr;
          tagW = carHeadEdgeLeft - 2f * mgr;
          tagH = tagW / tag_hw_scale;
        }
        // The layout params carry the final, possibly shrunk, size.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams((int) tagW, (int) tagH);
        textView.setLayoutParams(relParams);
        Logger.log("CarLabelActivity", "tagW==>" + tagW + " ,tagH" + tagH + " ,宽高比==>" + (tagW / tagH));
        /* 挨着车头 中心点 在 右边的标签 */
        if (x > tagAnimEdgeLeft) {
          tempMode.setIconHeadIsRight(true);  // 挨着车头 中心点 在 右边的标签
          Log.d("CarLabelActivity", String.format(Locale.CHINA, "第 %d 个标签 在右边 ", i));
        } else {
          tempMode.setIconHeadIsRight(false);
          Log.d("CarLabelActivity", String.format(Locale.CHINA, "第 %d 个标签 在左边 ", i));
        }
        Drawable normal = ContextCompat.getDrawable(this, tempMode.isIconHeadIsRight() ? R.drawable.game_label_right : R.drawable.game_label_left);
        Drawable selected = ContextCompat.getDrawable(this, tempMode.isIconHeadIsRight() ? R.drawable.game_label_right_selected : R.drawable.game_label_left_selected);

        if (tempMode.isIconHeadIsRight()) {  //风格 在右边
          textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
          textView.setPadding(0, 0, StatusBarUtils.dpToPx(this, 10), 0);
        } else {
          textView.setGravity(Gravity.CENTER_VERTICAL);
          textView.setPadding(StatusBarUtils.dpToPx(this, 10), 0, 0, 0);
        }
        textView.setSelected(false);
        // Preselection is matched by id. Matching labels get the selected color and background
        // before the listener is attached.
        if (selectedLabels != null) {
          for (int j = 0; j < selectedLabels.size(); j++) {
            if (tempMode.getId().equals(selectedLabels.get(j).getId())) {
              textView.setSelected(true);
              textView.setTextColor(ContextCompat.getColor(CarLabelActivity.this, R.color.color_FFEEC7));
              textView.setBackground(selected);
            }
          }
        }
        final float finalY = y;
        final float finalX = x;
        Logger.log("CarLabelActivity", String.format(Locale.CHINA, "degree: %f   degree * i：%f   x:%f     y:%f", degree, i * degree, finalX, finalY));
        // Toggles the tapped label. Deselecting restores the normal look and removes entries with
        // its id. Selecting is refused with a toast once selectedLabels.size() has reached
        // maxSelectCount, but labelChanged has already been set.
        textView.setOnClickListener(view -> {
          int s = (int) view.getTag();
          labelChanged = true;
          if (view.isSelected()) {
            view.setSelected(false);
            ((TextView) view).setTextColor(ContextCompat.getColor(CarLabelActivity.this, R.color.color_d7c795));
            view.setBackground(normal);
            for (int k = 0; k < selectedLabels.size(); k++) {
              // Objects.equals lets a null id compare without throwing.
              if (Objects.equals(userLabels.get(s).getId(), selectedLabels.get(k).getId())) {
                selectedLabels.remove(k);
              }
            }
          } else {
            if (selectedLabels.size() >= maxSelectCount) {
              showToast(String.format(Locale.CHINA, "最多能选取%s个标签", maxSelectCount));
              return;
            }
            selectedLabels.add(userLabels.get(s));
            ((TextView) view).setTextColor(ContextCompat.getColor(CarLabelActivity.this, R.color.color_FFEEC7));
            view.setBackground(selected);
            view.setSelected(true);
          }
          Logger.log("CarLabelActivity", "selectLabels.size()===" + selectedLabels.size());
        });

        // Re-applies the background from the selected flag, covering labels that were not
        // preselected.
        textView.setBackground(textView.isSelected() ? selected : normal);

        // Translations run from the header-centered start to (x, y) over 1000 ms while alpha goes
        // from 0.3 to 1. Because the params carry no rules, the translation is measured from
        // carRL's top-left area.
        ObjectAnimator straX = ObjectAnimator.ofFloat(textView, "TranslationX", tagAnimEdgeLeft, x);
        ObjectAnimator straY = ObjectAnimator.ofFloat(textView, "TranslationY", tagAnimEdgeTop, y);
        ObjectAnimator straAlpha = ObjectAnimator.ofFloat(textView, "alpha", 0.3f, 1f);
        AnimatorSet ateSet = new AnimatorSet();
        ateSet.playTogether(straX, straY, straAlpha);
        ateSet.setDuration(1000);
        ateSet.start();
        // Labels are added in list order after their animation has started.
        carRL.addView(textView);
      }
    });
  }
}
