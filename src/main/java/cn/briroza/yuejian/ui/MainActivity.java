/*
 * Hosts three tab pages (conversation list, found list, user page) in a fragment switcher driven
 * by a tab bar, and keeps the toolbar in step with the chosen tab. initView builds the pages in
 * tab order, wires the tab bar, attaches an unread badge, registers with EventBus and starts an
 * update check. EventBus handlers then update the badge, open login, retitle the toolbar or
 * finish, until onDestroy unregisters. Back presses go through a two-step exit, and activity
 * results are routed to pages by request code.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.common.evenbus.MessageIncreasedEvent;
import cn.briroza.yuejian.common.evenbus.NotLoginEvent;
import cn.briroza.yuejian.common.update.UpdateChecker;
import cn.briroza.yuejian.framework.TabBar;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.widget.BadgeView;
import cn.briroza.yuejian.framework.widget.fragmentswicth.FragmentStateArrayPagerAdapter;
import cn.briroza.yuejian.framework.widget.fragmentswicth.FragmentSwitcher;
import cn.briroza.yuejian.framework.widget.settingview.SettingView;
import cn.briroza.yuejian.ui.fragment.FoundListFragment;
import cn.briroza.yuejian.ui.fragment.UserFragment;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.DisplayUtil;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.Utils;

import com.ta.utdid2.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BasicActivity implements TabBar.OnCurrentTabChangedListener {

	/**
	 * Page index equals tab index: 0 conversation list, 1 found list, 2 user fragment.
	 * onCurrentTabChanged and onActivityResult both depend on this order.
	 */
	private FragmentStateArrayPagerAdapter<Fragment> mFragmentAdapter;
	private FragmentSwitcher mFragmentSwitcher;
	private SettingView mSettingView1;
	private SettingView mSettingView2;
	private TabBar mTabBar;
	private Toolbar mToolBar;
	private PopupWindow filterPop;
	BadgeView badgeView;
	/**
	 * Set by the first back press. Nothing in this class clears it, so every later back press
	 * opens the exit dialog.
	 */
	private boolean isExit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}


	@Override
	protected void initView() {
		initializeFragmentSwitcher();
		mToolBar = (Toolbar) findViewById(R.id.title);
		((TextView) mToolBar.findViewById(R.id.toolbar_title)).setText("只见");
		((TextView) findViewById(R.id.toolbar_right_text)).setText("");
		mTabBar = (TabBar) findViewById(R.id.tabbar);
		mTabBar.setOnCurrentTabChangedListener(this);
		mTabBar.setCurrentTab(1);

		// The unread badge is drawn on the tab bar's first child; if there is none, badgeView
		// stays null and the event handler skips it.
		View messageTab=mTabBar.getChildAt(0);
		if (messageTab != null) {
			badgeView = new BadgeView(this);
			badgeView.setTargetView(messageTab);
			badgeView.setBadgeGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			badgeView.setBadgeMargin(DisplayUtil.dp2px(this, 15),0, DisplayUtil.dp2px(this, 4),DisplayUtil.dp2px(this, 4));
			badgeView.setHideOnNull(true);
		}
		// Must come before any events are posted so the onEventMainThread handlers receive them;
		// onDestroy balances it.
		EventBus.getDefault().register(this);

		// The channel name from the manifest metadata becomes the channelId query parameter of the
		// update check.
		String channel=Utils.getAppMetaData(MainActivity.this, "UMENG_CHANNEL");
		UpdateChecker.checkForDialog(MainActivity.this, String.format("http://app.example/version/update.do?channelId=%1$s", channel));

	}

	private void initializeFragmentSwitcher() {
		mFragmentSwitcher = (FragmentSwitcher) findViewById(R.id.fragment_switcher);
		mFragmentAdapter = new FragmentStateArrayPagerAdapter<Fragment>(getSupportFragmentManager());
		mFragmentSwitcher.setAdapter(mFragmentAdapter);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(initConversationListFragment(instanceFragment(ConversationListFragment.class.getName())));
		fragments.add(instanceFragment(FoundListFragment.class.getName()));
		fragments.add(instanceFragment(UserFragment.class.getName()));
		mFragmentAdapter.addAll(fragments);
	}

	private Fragment instanceFragment(String className) {
		return Fragment.instantiate(this, className);
	}


	//获取会话列表fragment 并设置展示类型
	private Fragment initConversationListFragment(Fragment mFragment) {
		// The host is this app's package name. The cast below requires the passed fragment to be a
		// ConversationListFragment.
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话，该会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话，该会话非聚合显示
				.build();
		((ConversationListFragment) mFragment).setUri(uri);
		return mFragment;
	}

	@Override
	public void onCurrentTabChanged(int newTab) {

		TextView right_text = (TextView) findViewById(R.id.toolbar_right_text);
		// Each case resets what another tab changes. Tab 1 installs a city-picker click listener
		// and a right button, so tabs 0 and 2 remove the toolbar listener and the right text's
		// drawables. Any other value skips toolbar setup but still switches the page.
		switch (newTab) {
			case 0:
				setTitle("消息", false);
				right_text.setText("");
				right_text.setCompoundDrawables(null, null, null, null);
				mToolBar.setOnClickListener(null);
				mToolBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				setTitle("只见", false);
				if (YueJianApplication.mLocation != null) {
					String city= YueJianApplication.mLoginUser.getUser().getCity();
					// The logged-in user's own city wins. The located city is the fallback, with
					// its 市 suffix removed, e.g. 杭州市 becomes 杭州.
					if(StringUtils.isEmpty(city)){
						city = YueJianApplication.mLocation.getCity();
						if(!StringUtil.isNullOrEmpty(city)){
							city=city.replace("市","");
						}
					}
					mToolBar.setTitle(city);
				}
				mToolBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MainActivity.this, ChoiceCityActivity.class);
						startActivity(intent);
					}
				});
				mToolBar.setTitleTextColor(Color.WHITE);
				mToolBar.setVisibility(View.VISIBLE);
				setRightBtn(R.drawable.icon_gift, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MainActivity.this, AliPayActivity.class);
						intent.putExtra(Const.EXTRA.PAY_TYPE, 2);
						startActivity(intent);
					}
				});
				break;
			case 2:
				setTitle("我的", false);
				right_text.setCompoundDrawables(null, null, null, null);
				mToolBar.setOnClickListener(null);
				mToolBar.setVisibility(View.VISIBLE);
				break;
		}
		mFragmentSwitcher.setCurrentItem(newTab);
		mTabBar.setCurrentTab(newTab);

	}

	/**
	 * EventBus delivers this on the main thread, so the badge can be changed directly. For
	 * example, count 3 shows "3", while count 0 or below hides the badge.
	 */
	public void onEventMainThread(MessageIncreasedEvent event) {
		Log.e("---","onEventMainThread:"+event.count);
		if (badgeView != null) {
			if (event.count > 0) {
				badgeView.setText(String.valueOf(event.count));
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setText(String.valueOf(event.count));
				badgeView.setVisibility(View.GONE);
			}
		}

	}
	public void onEventMainThread(NotLoginEvent event) {
		Log.e("---","onEventMainThread:NotLoginEvent");
		YueJianApplication.mLoginUser.setToken("");
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Type 1 sets the toolbar title from the event object, which must be a String, finding the
	 * toolbar through the found-list page's host activity. Type 2 closes this activity; other
	 * types are ignored.
	 */
	public void onEventMainThread(DataEvent event) {
		if(event.getType()==1){
			Toolbar toolbar = (Toolbar) mFragmentAdapter.getItem(1).getActivity().findViewById(R.id.title);
			toolbar.setTitle((String) event.getObj());
		}else if(event.getType() == 2) {
			finish();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Routes each result to the page that asked for it: codes 10001 and 10002 go to the user
		// fragment at index 2, and 20001 goes to the found list at index 1. Other codes are
		// dropped.
		switch (requestCode) {
			case 10001:
			case 10002: {
				Fragment f = mFragmentAdapter.getItem(2);
				if (f != null) {
					f.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
			case 20001: {
				Fragment f = mFragmentAdapter.getItem(1);
				f.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} }

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * The first press only shows a toast and a later press asks for confirmation. Confirming calls
	 * System.exit(0), which ends the whole process rather than just this activity.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.exit_application,
					Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog("退出", MainActivity.this, "您确定要退出不离不弃的只见吗？", "残忍离开", new BasicDialog.DialogOnClickListener() {
				@Override
				public void onClick(BasicDialog dialog) {
					System.exit(0);
				}
			}, "再玩一会", new BasicDialog.DialogOnClickListener() {
				@Override
				public void onClick(BasicDialog dialog) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
