/*
 * Shows the home screen for the user's current stage: preparing, pregnant, or one specific baby.
 * It also shows a numbered daily reminder list, recommended posts, news posts and a banner
 * carousel. Loading starts in initViews: getUserInfo rebuilds userStatusItemList from the reply,
 * then updateSelect picks one entry, saves it in MySelfInfo and starts getDailyRemind and
 * getRecommandation, whose callback then starts getNews. The title popup switches entries, and the
 * add and edit screens trigger a fresh getUserInfo when they return RESULT_OK. A ContentObserver
 * registered in onCreate and removed in onDestroy reloads or blanks the screen when the observed
 * user data changes.
 */
package com.xg.smartbed.client.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.BannerADView;
import com.base.common.ui.common.CommonPopupWindow;
import com.base.common.ui.common.NoScrollListview;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.base.common.util.log.LogUtil;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BBSPostAdapter;
import com.xg.smartbed.client.adapter.NewsAdapter;
import com.xg.smartbed.client.adapter.UserStatusListAdapter;
import com.xg.smartbed.client.bean.ad.BannerAD;
import com.xg.smartbed.client.bean.ad.BannerADResult;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.bbs.BBSPostListResult;
import com.xg.smartbed.client.bean.user.BabyInfoItem;
import com.xg.smartbed.client.bean.user.PushByStatusResult;
import com.xg.smartbed.client.bean.user.UserInfo;
import com.xg.smartbed.client.bean.user.UserInfoResult;
import com.xg.smartbed.client.bean.user.UserStatusItem;
import com.xg.smartbed.client.ui.eating.EatingFirstCategoryActivity;
import com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivity;
import com.xg.smartbed.client.ui.homepage.userstatus.UserStatusEditActivity;
import com.xg.smartbed.client.ui.social.BBSPostMoreActivity;
import com.xg.smartbed.client.ui.wiki.WikiActivity;
import com.xg.smartbed.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initViews passes this fragment as the click listener for every tappable view, so all taps go
 * through onClick; network replies arrive in anonymous callbacks that write straight into the view
 * fields below.
 */
public class HomeFragment extends BaseFragment {
    TextView title;
    TextView topRightButton,topLeftButton;
    /**
     * The add menu shown from topRightButton is created on the first tap and reused after that;
     * the text_beiyun, text_yiyun and text_yuer views live inside it, so their handlers can only
     * run once it has been shown.
     */
    CommonPopupWindow popupWindow;
    /**
     * The content of the add menu is inflated once in initViews with no parent, so that it can be
     * handed to CommonPopupWindow.
     */
    View menu;
    TextView text_beiyun, text_yiyun, text_yuer;

    RelativeLayout topRightLayout;

    Context mContext;
    RelativeLayout tabItem1, tabItem2, tabItem3;

    //头像
    ImageView img_headicon;

    //状态
    TextView text_status_name;
    //时间
    TextView text_status_date;
    //今日温馨提醒
    TextView text_daily_remind;
    //更多
    TextView text_bbs_more;

    //帖子
    NoScrollListview listview_bbs;
    //新闻
    NoScrollListview listview_news;
    //广告
    BannerADView banner_ad;
    //更换选项
    ImageView img_bg;
    //头布局
    View header;
    //状态popup
    PopupWindow popup;
    /**
     * The status switcher's view, list and adapter are built on the first title tap and kept for
     * later taps.
     */
    View menuStatus;
    ListView listView;
    /**
     * The item click handler reads userStatusItemList by the clicked position, so this adapter's
     * rows must stay in the same order as that list.
     */
    UserStatusListAdapter adapter;

    //滚动布局
    ScrollView scrollView;
    //帖子Adapter
    BBSPostAdapter bbsAdapter;
    //新闻Adatper
    NewsAdapter newsAdapter;

    /**
     * This DAO is used only to register and unregister contentObserver; the same observer instance
     * must be passed to unObserver in onDestroy, which is why both are kept in fields.
     */
    UserInfoDAO userInfoDAO;
    ContentObserver contentObserver;


    /**
     * The singleton holds the app code, the user id and the saved selection (status type and baby
     * id, both as strings). An empty app code means logged out everywhere in this class.
     */
    MySelfInfo mySelfInfo;

    List<BabyInfoItem> babyInfoItemList;

    /**
     * Each successful user info reply rebuilds this list in a fixed order. Preparing (type 1)
     * comes first, then pregnant (type 2), then one type 3 entry per baby, whose statusId is the
     * baby id.
     */
    List<UserStatusItem> userStatusItemList;

    /**
     * Holds the last user info reply. updateSelect and the add and edit handlers read stage
     * details from it, so it must be set before updateSelect runs.
     */
    UserInfo userInfo;
    /**
     * The add and edit status screens share this request code; onActivityResult reloads only when
     * the reply carries it together with RESULT_OK.
     */
    final int REQUEST_STATUS = 100;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The data and the observer are prepared before onCreateView, because initViews reads
        // mySelfInfo to decide whether to load user info.
        initData();
    }

    void initData(){
        mySelfInfo = MySelfInfo.getInstance();
        babyInfoItemList = new ArrayList<>();
        userStatusItemList = new ArrayList<>();
        // The Handler is created on the thread running onCreate, so onChange and refreshRemind are
        // delivered on that thread and can touch views.
        contentObserver= new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshRemind();
            }
        };
        userInfoDAO=new UserInfoDAO(getActivity());
        userInfoDAO.observer(contentObserver);

    }

   /**
    * Runs on every change to the observed user data. With an app code it reloads everything
    * through getUserInfo. Without one it empties the status list and header texts, resets the
    * avatar by loading an empty source so the placeholder shows, and removes the title's drop-down
    * arrow.
    */
   void refreshRemind(){
       if(StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
           getUserInfo();
       }else{
           //用户退出刷新
           userStatusItemList.clear();
           text_status_date.setText("");
           text_status_name.setText("");
           text_daily_remind.setText("");
           Glide.with(getActivity())
                   .load("")
                   .placeholder(R.drawable.xg_man_icon_favicon)
                   .crossFade()
                   .centerCrop()
                   .into(img_headicon);
           title.setText("智小乖");
           title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
       }
   }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_home, container,false);
        initViews(root);
        return root;
    }

    /**
     * Binds all views, wires their clicks to onClick, gives both post lists empty adapters to fill
     * later, then starts the first loads.
     */
    void initViews(View root) {
        title = (TextView) root.findViewById(R.id.title);
        title.setOnClickListener(this);

        header = root.findViewById(R.id.header);

        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        // The add menu's labels are looked up in this separate view, not in root, because they
        // live only inside the popup.
        menu = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_home_menu, null);
        text_beiyun = (TextView) menu.findViewById(R.id.text_beiyun);
        text_yiyun = (TextView) menu.findViewById(R.id.text_yiyun);
        text_yuer = (TextView) menu.findViewById(R.id.text_yuer);
        text_beiyun.setOnClickListener(this);
        text_yiyun.setOnClickListener(this);
        text_yuer.setOnClickListener(this);

        topRightLayout = (RelativeLayout) root.findViewById(R.id.topRightLayout);
        topLeftButton=(TextView) root.findViewById(R.id.back);
        topLeftButton.setOnClickListener(this);
        // The left header button is stripped of its icon; the right button gets the add icon that
        // opens the add menu.
        topLeftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        topRightButton = (TextView) root.findViewById(R.id.topRightButton);
        topRightButton.setOnClickListener(this);
        topRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xg_home_add), null);

        img_headicon = (ImageView) root.findViewById(R.id.img_headicon);

        tabItem1 = (RelativeLayout) root.findViewById(R.id.tabItem1);
        tabItem1.setOnClickListener(this);
        tabItem2 = (RelativeLayout) root.findViewById(R.id.tabItem2);
        tabItem2.setOnClickListener(this);
        tabItem3 = (RelativeLayout) root.findViewById(R.id.tabItem3);
        tabItem3.setOnClickListener(this);
        img_bg = (ImageView) root.findViewById(R.id.img_bg);
        img_bg.setOnClickListener(this);

        text_bbs_more = (TextView) root.findViewById(R.id.text_bbs_more);
        text_bbs_more.setOnClickListener(this);

        text_daily_remind = (TextView) root.findViewById(R.id.text_daily_remind);
        // A scrolling movement method lets a long reminder list scroll inside the text view's own
        // bounds instead of being cut off.
        text_daily_remind.setMovementMethod(ScrollingMovementMethod.getInstance());
        text_daily_remind.setTextColor(getResources().getColor(R.color.gray_63));

        text_status_name = (TextView) root.findViewById(R.id.text_status_name);
        text_status_date = (TextView) root.findViewById(R.id.text_status_date);

        listview_bbs = (NoScrollListview) root.findViewById(R.id.listview_bbs);
        listview_news = (NoScrollListview) root.findViewById(R.id.listview_news);

        //帖子
        bbsAdapter=new BBSPostAdapter(getActivity(),new ArrayList<BBSPostListItem>());
        // Both adapters start with empty lists; handleRecommandation and handleNews replace the
        // items once replies arrive.
        listview_bbs.setAdapter(bbsAdapter);
        //新闻
        newsAdapter=new NewsAdapter(getActivity(),new ArrayList<BBSPostListItem>());
        listview_news.setAdapter(newsAdapter);

        banner_ad = (BannerADView) root.findViewById(R.id.banner_ad);

        //初始设置
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
            getUserInfo();
        } else {
            title.setText("智小乖");
        }
        // Banner ads are requested whether or not the user is logged in.
        getBannerAD();
    }

    /**
     * 获取用户信息，初始化父选项
     */
    private void getUserInfo() {
        // Sends a GET with the app code and user id, then rebuilds the stage list from the reply
        // and lets updateSelect choose and display one entry.
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("appCode", mySelfInfo.getAppCode());
        param.put("userId", mySelfInfo.getUserId());
        VolleyService.newInstance("https://www.service-host.example/app_trial/user/queryUserByUserId")
                .setTypeClass(UserInfoResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return param;
                    }
                })
                .setResponse(new IResponse<UserInfoResult>() {
                    @Override
                    public void onSuccess(String url, String msg, UserInfoResult response) {
                        // The fragment may have been detached before the reply arrived; the Glide
                        // and view calls below need an attached activity, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // The list and texts are reset before rebuilding, so a stage missing from
                        // this reply leaves no stale entry or text behind.
                        userStatusItemList.clear();
                        text_status_date.setText("");
                        text_status_name.setText("");
                        text_daily_remind.setText("");
                        Glide.with(getActivity())
                                .load("")
                                .placeholder(R.drawable.xg_man_icon_favicon)
                                .crossFade()
                                .centerCrop()
                                .into(img_headicon);
                        if (response != null && response.getData() != null) {
                            userInfo = response.getData();
                            // A preparing entry is added only when the stored date is non-empty; a
                            // present but empty preparing object adds nothing.
                            if (response.getData().getPreparePregnant() != null && StringUtils.isNotEmpty(response.getData().getPreparePregnant().getFalseDate())) {
                                UserStatusItem userStatusItem = new UserStatusItem();
                                userStatusItem.setName("备孕");
                                userStatusItem.setStatusType(1);
                                userStatusItemList.add(userStatusItem);
                            }
                            if (response.getData().getIsPregnant() != null && StringUtils.isNotEmpty(response.getData().getIsPregnant().getDueCycle())) {
                                UserStatusItem userStatusItem = new UserStatusItem();
                                userStatusItem.setName("已孕");
                                userStatusItem.setStatusType(2);
                                userStatusItemList.add(userStatusItem);
                            }
                            // Each baby gets its own type 3 entry labeled with its name. For
                            // example, babies A and B yield "育儿-A" and "育儿-B", each carrying its
                            // baby id as statusId.
                            List<BabyInfoItem> bayList = response.getData().getBaByArray();
                            if (bayList != null && bayList.size() > 0) {
                                for (BabyInfoItem item : bayList) {
                                    UserStatusItem userStatusItem = new UserStatusItem();
                                    userStatusItem.setName("育儿" + "-" + item.getBabyName());
                                    userStatusItem.setStatusType(3);
                                    userStatusItem.setCurrentStatus(item.getCurrentState());
                                    userStatusItem.setStatusId(item.getBabyId());
                                    userStatusItemList.add(userStatusItem);
                                }
                            }
                            // For example, a user who is pregnant and has one baby B gets the list
                            // [已孕 (2), 育儿-B (3)], and updateSelect(null) picks one of them. With
                            // no entries, the title returns to default text with no arrow.
                            if (userStatusItemList.size() > 0) {
                                updateSelect(null);
                            } else {
                                title.setText("智小乖");
                                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        } else {
                            title.setText("智小乖");
                            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                        // A failure resets only the title; the status list, texts and avatar keep
                        // their previous values.
                        title.setText("智小乖");
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                })
                .doGet();
    }

    /**
     * 刷新选项
     */
    void updateSelect(UserStatusItem item) {
        // Reads the saved choice. A null item means "restore the saved choice or fall back"; a
        // non-null item is a user pick from the switcher.
        String statusType = mySelfInfo.getCurrentStatusType();
        String babyId = mySelfInfo.getCurrentStatusBabyId();
        // Example: the saved type is "3" and the saved baby id is "7", with babies 5 and 7 listed.
        // Baby 5 matches the type but not the id, so the scan continues and baby 7 is chosen. If
        // the saved type were "1" and there were no preparing entry, nothing would match.
        if (item == null) {
            boolean isDefaultType = false;

            if (StringUtils.isNotEmpty(statusType)) {
                for (UserStatusItem temp : userStatusItemList) {
                    if (statusType.equals("" + temp.getStatusType())) {
                        isDefaultType = true;
                        if (temp.getStatusType() == 3) {
                            // A baby entry with the wrong id clears the match flag and keeps
                            // scanning, so the fallback below still applies if no later baby
                            // matches.
                            if (!babyId.equals("" + temp.getStatusId())) {
                                isDefaultType = false;
                            } else {
                                item = temp;
                                break;
                            }
                        } else {
                            item = temp;
                            break;
                        }
                    }
                }
            }
            //未设置过或者设置的type无效
            if (!isDefaultType) {
                //默认情况选择最后一项
                item = userStatusItemList.get(userStatusItemList.size() - 1);
            }
        }else {
            // A pick that equals the saved choice does nothing. For baby entries this needs both
            // type "3" and the same baby id; for other types the type alone decides.
            if(StringUtils.isNotEmpty(statusType)) {
                if(item.getStatusType()==3&&statusType.equals(""+item.getStatusType())){
                    if(StringUtils.isNotEmpty(babyId)&&babyId.equals(""+item.getStatusId())){
                        return;
                    }
                }else{
                    if (statusType.equals("" + item.getStatusType())) {
                        return;
                    }
                }
            }
        }
        // The choice is saved as strings, with an empty baby id for non-baby stages. writeToCache
        // keeps it so the next updateSelect(null) can restore it.
        item.setCurrentStatus(1);
        if(item.getStatusType()==3){
            mySelfInfo.setCurrentStatusBabyId(""+item.getStatusId());
        }else{
            mySelfInfo.setCurrentStatusBabyId("");
        }
        mySelfInfo.setCurrentStatusType("" + item.getStatusType());
        mySelfInfo.writeToCache();
        //备孕 已孕
        if (item.getStatusType() == 1) {
            text_status_name.setText(item.getName());
            title.setText("备孕");
            // The preparing branch reads userInfo.getPreparePregnant(). That is non-null here
            // because a type 1 entry is only built when getUserInfo found that object.
            text_status_date.setText("例假期:" + userInfo.getPreparePregnant().getFalseEndDate());
            Glide.with(getActivity())
                    .load(R.drawable.xg_home_by_icon)
                    .placeholder(R.drawable.xg_man_icon_favicon)
                    .crossFade()
                    .centerCrop()
                    .into(img_headicon);
            // Each branch passes only the fields its stage needs; getDailyRemind ignores the empty
            // strings for the other stages.
            getDailyRemind(1, userInfo.getPreparePregnant().getFalseDate(), userInfo.getPreparePregnant().getFalseCycle(), "", "");
            getRecommandation("1");
        } else if (item.getStatusType() == 2) {
            //已孕
            text_status_name.setText(item.getName());
            title.setText("已孕");
            text_status_date.setText("预产期:" + userInfo.getIsPregnant().getDueCycle());
            Glide.with(getActivity())
                    .load(R.drawable.xg_home_yq_icon)
                    .placeholder(R.drawable.xg_man_icon_favicon)
                    .crossFade()
                    .centerCrop()
                    .into(img_headicon);
            getDailyRemind(2, "", "", userInfo.getIsPregnant().getDueCycle(), "");
            getRecommandation("2");
        } else if (item.getStatusType() == 3) {
            //育儿
            for (BabyInfoItem temp : userInfo.getBaByArray()) {
                // Finds the baby whose id matches the chosen entry and shows its name and age. The
                // age is the DateUtil difference between the birthday and the current date-time.
                if (temp.getBabyId() == item.getStatusId()) {
                    title.setText(item.getName());
                    text_status_date.setText("年龄:" + DateUtil.getDateDiff(temp.getBabyBirthday(), DateUtil.getDateTime()));
                    text_status_name.setText(temp.getBabyName());

                    getDailyRemind(3, "", "", "", temp.getBabyBirthday());
                    getRecommandation("3");
                }
            }
            Glide.with(getActivity())
                    .load(R.drawable.xg_home_ye_icon)
                    .placeholder(R.drawable.xg_man_icon_favicon)
                    .crossFade()
                    .centerCrop()
                    .into(img_headicon);
        }
        // The arrow icon is set after every successful selection, marking the title as the
        // switcher's trigger.
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xg_zs_xz_nor), null);
    }

    /**
     * 获取每日提醒
     */
    void getDailyRemind(int type, String date, String cycle, String duecycle, String birthday) {
        // Builds the reminder query from the stage. Type 1 sends the false date and cycle, type 2
        // the due cycle, and type 3 the birthday.
        final HashMap<String, String> params = new HashMap<String, String>();
        if (type == 1) {
            params.put("falseDate", date);
            params.put("falseCycle", cycle);
        } else if (type == 2) {
            params.put("dueCycle", duecycle);
        } else if (type == 3) {
            params.put("birthday", birthday);
        } else {
            // Any other type returns before a request is made, so the reminder text stays as it
            // was.
            return;
        }
        VolleyService.newInstance("https://www.service-host.example/app_trial/messageUser/queryUserPush")
                .setTypeClass(PushByStatusResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<PushByStatusResult>() {
                    @Override
                    public void onSuccess(String url, String msg, PushByStatusResult response) {
                        if (response != null && response.getData() != null && response.getData().getContent() != null) {
                            List<String> content = response.getData().getContent();
                            StringBuilder sb = new StringBuilder();
                            // Joins the reply into numbered lines. For example, ["a", "b"] becomes
                            // "1、a\n2、b\n". An empty content list sets empty text.
                            for (int i = 0; i <= content.size() - 1; i++) {
                                sb.append((i + 1) + "、" + content.get(i) + "\n");
                            }
                            text_daily_remind.setText(sb.toString());
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                        //错误
                    }
                })
                .doGet();
    }

    /**
     * 获取阶段的推荐
     */
    void getRecommandation(String status) {
        // Asks for the first page of recommended posts for the given stage; "1" to "3" match the
        // status types chosen in updateSelect.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userStatus", status);
        //推荐
        params.put("bbsType", "1");
        params.put("pageNo", "1");
        VolleyService.newInstance("https://www.service-host.example/app_trial/bbsPost/queryBbsPost")
                .setTypeClass(BBSPostListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostListResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BBSPostListResult response) {
                        // An empty or missing reply keeps the adapter's previous items; news is
                        // loaded only after this request has finished.
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            handleRecommandation(response.getData());
                        }
                        //获取新闻数据
                        getNews();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                        // News is still loaded when the recommendation request fails, so the news
                        // list does not depend on its success.
                        LogUtil.d("11111", msg);
                        getNews();
                    }
                })
                .doGet();
    }

    void handleRecommandation(List<BBSPostListItem> list) {
        bbsAdapter.setItems(list);
        // The scroll to the top is posted 100 ms later, after the new list content has had time to
        // change the layout; scrolling at once could be undone by that change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        },100);
    }

    void getNews() {
        // Asks for the first page of news; this is the same endpoint as recommendations, with
        // bbsType "0" and no stage filter.
        final HashMap<String, String> params = new HashMap<String, String>();
        //新闻
        params.put("bbsType", "0");
        params.put("pageNo", "1");
        VolleyService.newInstance("https://www.service-host.example/app_trial/bbsPost/queryBbsPost")
                .setTypeClass(BBSPostListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostListResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BBSPostListResult response) {
                        // An empty or missing reply keeps the news shown before.
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            handleNews(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                    }
                })
                .doGet();
    }

    void handleNews(List<BBSPostListItem> list) {
        newsAdapter.setItems(list);
    }

    /**
     * 获取广告
     */
    private void getBannerAD() {
        // Asks for the ad list with type "1"; handleADs checks whether the data is null or empty.
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "1");
        VolleyService.newInstance("https://www.service-host.example/app_trial/advert/queryAAdvertisementList")
                .setTypeClass(BannerADResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return param;
                    }
                })
                .setResponse(new IResponse<BannerADResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BannerADResult response) {
                        if (response != null) {
                            handleADs(response.getData());
                        }
                    }
                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                    }
                })
                .doGet();
    }

    void handleADs(List<BannerAD> list) {
        if (list != null && list.size() > 0) {
            // Only the picture URLs are passed to the banner, in reply order. When the list is
            // empty, the banner is left untouched.
            List<String> urls = new ArrayList<String>();
            for (BannerAD item : list) {
                urls.add(item.getPictureUrl());
            }
            if (urls.size() > 0) {
                //设置图片集合
                banner_ad.setList(urls);
                //设置轮播图片点击事件回调
                banner_ad.setOnBannerItemClickListener(new BannerADView.OnBannerItemClickListener() {
                    @Override
                    public void onClick(int position) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Routes every registered view's tap: stage editing, feature tabs, more posts, the add
        // menu entries, the status switcher and the add menu button.
        switch (v.getId()) {
            //更换选项
            case R.id.img_bg:
                // Without any stage entry there is nothing to edit, so the tap is ignored.
                if(userStatusItemList.size()==0){
                    return;
                }
                intent=new Intent(getActivity(),UserStatusEditActivity.class);
               // Maps the saved type to the edit screen's tab: "1" to 0, "2" to 1, "3" to 2. The
               // matching stage object from userInfo is passed as "data"; any other type opens
               // nothing.
               String type= mySelfInfo.getCurrentStatusType();
                if(type.equals("1")){
                    intent.putExtra("selectId", 0);
                    intent.putExtra("data",userInfo.getPreparePregnant());
                }else if(type.equals("2")){
                    intent.putExtra("selectId",1);
                    intent.putExtra("data",userInfo.getIsPregnant());
                }else if(type.equals("3")){
                    List<BabyInfoItem> list= userInfo.getBaByArray();
                    BabyInfoItem  babyInfoItem=new BabyInfoItem();
                    // Looks for the baby whose id equals the saved baby id. If none matches, an
                    // empty BabyInfoItem is sent instead.
                    String id= mySelfInfo.getCurrentStatusBabyId();
                    for(BabyInfoItem item:list){
                        if (id.equals("" + item.getBabyId())){
                            babyInfoItem=item;
                        }
                    }
                    intent.putExtra("selectId",2);
                    intent.putExtra("data",babyInfoItem);
                }else{
                    return;
                }
                startActivityForResult(intent,REQUEST_STATUS);
                break;
            case R.id.tabItem1:
                startActivity(new Intent(getActivity(), EatingFirstCategoryActivity.class));
                break;
            case R.id.tabItem2:
                ToastAlert.showMsg("功能建设中");
                break;
            case R.id.tabItem3:
                startActivity(new Intent(getActivity(), WikiActivity.class));
                break;
            //更多
            case R.id.text_bbs_more:
                startActivity(new Intent(getActivity(), BBSPostMoreActivity.class));
                break;
            case R.id.text_beiyun:
                // The add menu is closed before the existence check, so a rejected choice still
                // closes it.
                popupWindow.dismiss();
                // Only one preparing stage is allowed; it counts as existing when its end date is
                // non-empty.
                if (userInfo != null && userInfo.getPreparePregnant() != null && StringUtils.isNotEmpty(userInfo.getPreparePregnant().getFalseEndDate())) {
                    ToastAlert.showMsg("备孕状态已存在");
                    return;
                }

                intent = new Intent(getActivity(), UserStatusAddActivity.class);
                intent.putExtra("selectId", 0);
                startActivityForResult(intent, REQUEST_STATUS);
                break;
            case R.id.text_yiyun:
                popupWindow.dismiss();

                // Only one pregnant stage is allowed; it counts as existing when its due cycle is
                // non-empty.
                if (userInfo != null && userInfo.getIsPregnant() != null && StringUtils.isNotEmpty(userInfo.getIsPregnant().getDueCycle())) {
                    ToastAlert.showMsg("已孕状态已存在");
                    return;
                }

                intent = new Intent(getActivity(), UserStatusAddActivity.class);
                intent.putExtra("selectId", 1);
                startActivityForResult(intent, REQUEST_STATUS);
                break;
            case R.id.text_yuer:
                popupWindow.dismiss();

                // Babies have no existence check, so several can be added; each one later becomes
                // its own type 3 entry.
                intent = new Intent(getActivity(), UserStatusAddActivity.class);
                intent.putExtra("selectId", 2);
                startActivityForResult(intent, REQUEST_STATUS);
                break;
            //状态
            case R.id.title:
                // The switcher popup is built once and shown below the header on each tap. It is
                // focusable so that touches outside close it.
                if (popup == null) {
                    menuStatus = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listview, null);
                    listView = (ListView) menuStatus.findViewById(R.id.listView);
                    adapter = new UserStatusListAdapter(getActivity(), userStatusItemList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            popup.dismiss();
                            //已选择就返回
                            if(userStatusItemList.get(i).getStatusType()==3){
                                if(mySelfInfo.getCurrentStatusBabyId().equals(""+userStatusItemList.get(i).getStatusId())){
                                    return;
                                }
                            }else{
                                if(mySelfInfo.getCurrentStatusType().equals("" + userStatusItemList.get(i).getStatusType())){
                                    return;
                                }
                            }
                            // The adapter's highlight is moved before updateSelect saves and
                            // displays the new choice.
                            adapter.selectItem(i);
                            UserStatusItem item = userStatusItemList.get(i);
                            updateSelect(item);
                        }
                    });
                    popup = new PopupWindow(menuStatus, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setContentView(menuStatus);
                    popup.setFocusable(true);
                    popup.showAsDropDown(header);
                } else {
                    popup.showAsDropDown(header);
                }
                break;
            case R.id.topRightButton:
                // The add menu opens only for a logged-in user; taps made while logged out do
                // nothing.
                if(UserUtil.isLogin(getActivity())) {
                    if (popupWindow == null) {
                        popupWindow = new CommonPopupWindow(menu, topRightLayout);
                        popupWindow.show(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        popupWindow.show(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add and edit screens report changes through RESULT_OK. A full reload rebuilds the
        // stage list, and updateSelect(null) restores or replaces the saved choice.
        if(requestCode==REQUEST_STATUS&&resultCode==Activity.RESULT_OK){
          if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
                getUserInfo();
            } else {
                title.setText("智小乖");
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The observer registered in initData is removed here, so that changes after destruction
        // no longer reach refreshRemind on views that are gone.
        if(userInfoDAO!=null){
            userInfoDAO.unObserver(contentObserver);
        }
    }
}
