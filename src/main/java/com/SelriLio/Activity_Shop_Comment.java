/*
 * Shows one shop's details, a photo banner, its customer ratings and a favourite toggle, for the
 * shop named by the "shop_id" extra. On each resume three background threads ask the server for
 * details, comments and favourite status. Each thread posts a numbered message to the main-thread
 * handler, which fills the views (5 details, 3 comments, 7 favourite) or shows a toast (0, 1, 2).
 * Fields such as jsonArray_shop_details, Apides and collect_id are written by those threads and
 * read on the main thread once the message arrives. A second handler turns the banner by chaining
 * delayed messages; the chain starts once, when the first images arrive, and onDestroy stops it.
 * Clicks open navigation, payment, the dialler or a WeChat text share.
 */
package com.SelriLio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.AliPay.Activity_FistPage_Pay;
import com.Tool.Basadapter_shop_comment_list;
import com.Tool.ListView_ScrollView;
import com.Tool.My_HttpEntity;
import com.Tool.My_ViewPager;
import com.Tool.ViewPagerAdapter;
import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 商家详情与评论页面
 */
public class Activity_Shop_Comment extends Activity implements View.OnClickListener {
    /**
     * Its adapter is replaced by SetImage each time shop details arrive, so a resume reloads the
     * banner images.
     */
    private My_ViewPager vp_activity;//轮播图
    private TextView textView_time, textView_activity, textView_address, textView_name;//开放时间，活动，地址，店名
    private ScrollView scrollView;//ScrollView
    /**
     * array is rebuilt by the favourite listener before each request; the other two hold the
     * APIDATA arrays parsed by GetTheShopData and GetComment and read by messages 5 and 3.
     */
    private JSONArray array, jsonArray_shop_details, jsonArray_shop_Comment;//参数数组，商家数组,评论数组
    private SharedPreferences preferences;//缓存
    /**
     * Apides holds the APIDES text of the most recent 400 reply and is shown by message 1.
     * latitude and longitude stay null until message 5 has run, and onClick passes them to
     * navigation as they are.
     */
    private String shop_id, Apides, longitude, latitude;//店id，接口返回描述，经度，纬度
    private CheckBox CheckBox_name;//收藏
    private ArrayList<HashMap<String, Object>> arrayList;//评论内容list
    private HashMap<String, Object> map;//评论内容
    private ListView_ScrollView listView;//listview
    private RatingBar ratingBar;//评分
    private TextView textView_all_evaluate, textView_server_evaluate, textView_surroundings_evaluate;//评分
    private SimpleDateFormat sdf;//时间转化类
    private IWXAPI wxApi;
    /**
     * The text "null" marks that no phone is known; onClick dials only when the value differs from
     * it.
     */
    private String string_tel = "null";//电话
    /**
     * Written by GetCollectJudge's thread. onCreate reads it before any check has run, so there it
     * is still 0.
     */
    private int int_collect_judge = 0;//0未验证，200已收藏，400未收藏
    /**
     * Grows without bound as the banner advances; handler2 maps it to a page with a modulo.
     */
    private int index = 0;//轮播图当前位置
    private boolean mBannerFlag = false;//轮播线程只启动一次
    private boolean mBannerRun = true;//页面销毁时停止轮播
    /**
     * Holds the id returned by collection/apply or collection/check. The checkbox listener
     * compares it with "null" to decide whether a request is needed, and collection/del sends it.
     */
    private String collect_id = "null";//收藏id，"null"为未收藏
    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and may touch views; worker threads only send it codes.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(Activity_Shop_Comment.this, "网络连接失败", 2000).show();//网络该问题
                    break;
                case 1:
                    Toast.makeText(Activity_Shop_Comment.this, Apides, 2000).show();
                    break;
                case 2:
                    Toast.makeText(Activity_Shop_Comment.this, "获取数据失败", 2000).show();
                    break;
                case 5:
                    // With several entries, each one overwrites the views and fields in turn, so
                    // the last entry's values remain, and SetImage runs once per entry.
                    for (int i = 0; i < jsonArray_shop_details.length(); i++) {
                        JSONObject jsonObject = JSONObject.fromObject(jsonArray_shop_details.get(i));
                        // The values read here and on the next lines without assignment are not
                        // kept anywhere.
                        jsonObject.getString("id");//店id
                        textView_name.setText(jsonObject.getString("title"));//文本赋值
                        jsonObject.getString("logo");//logo
                        jsonObject.getString("street");//街道
                        jsonObject.getString("favorable_integral");//有利分
                        jsonObject.getString("popularity");//人气
                        latitude = jsonObject.getString("latitude");//纬度
                        longitude = jsonObject.getString("longitude");//经度
                        textView_time.setText(jsonObject.getString("server_time"));//时间
                        textView_activity.setText(jsonObject.getString("server_content"));//活动
                        string_tel = jsonObject.getString("server_tel");//电话
                        textView_address.setText(jsonObject.getString("address"));//地址
                        // A comma-separated list of image paths, split into pages by SetImage.
                        String info_logo=jsonObject.getString("info_logo");//轮播图
                        SetImage(info_logo);
                    }
                    break;
                case 3:
                    // A new list on each message, so repeated resumes do not append the same
                    // comments twice.
                    arrayList = new ArrayList<>();
                    // Running totals of the three scores. They are Double, so each float score is
                    // added after widening.
                    Double float_overall=0.0,float_environmental=0.0,float_service=0.0;
                    int int_num=0;//评论个数
                    // With no comments, nothing here changes: the ratings, texts and list keep
                    // whatever they showed before, and the averages below are never divided by a
                    // zero int_num.
                    if (!jsonArray_shop_Comment.isEmpty()) {
                        for (int i=0;i<jsonArray_shop_Comment.length();i++) {
                            JSONObject jsonObject2 = JSONObject.fromObject(jsonArray_shop_Comment.get(i));
                            map = new HashMap<>();
                            int_num++;
                            map.put("nickname", jsonObject2.getString("nickname"));//评论者昵称
                            float_overall += Float.parseFloat(jsonObject2.getString("overall"));
                            float_environmental+= Float.parseFloat(jsonObject2.getString("environmental"));
                            float_service += Float.parseFloat(jsonObject2.getString("service"));
                            map.put("overall", Float.parseFloat(jsonObject2.getString("overall")));//整体
                            map.put("environmental", Float.parseFloat(jsonObject2.getString("environmental")));//环境
                            map.put("service", Float.parseFloat(jsonObject2.getString("service")));//服务
                            map.put("content", jsonObject2.getString("content"));//内容
                            // add_time is read as seconds since the epoch and multiplied by 1000
                            // because Date takes milliseconds; sdf then keeps only year, month and
                            // day in the device's default zone.
                            long longs = Long.valueOf(jsonObject2.getString("add_time"));
                            String time = sdf.format(new Date(longs * 1000));
                            map.put("add_time", time);
                            map.put("status", jsonObject2.getString("status"));//状态
                            arrayList.add(map);
                        }
                        // The average is the total over int_num, rounded half-up to one decimal.
                        // Overall scores of 4, 5 and 5 give 14 / 3 = 4.666..., which shows as 4.7
                        // on the bar and in the text.
                        BigDecimal b = new BigDecimal(float_overall/int_num);
                        float float_overall2 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//保留一位小数,四舍五入
                        ratingBar.setRating(float_overall2);
                        textView_all_evaluate.setText(float_overall2+"");

                        BigDecimal c = new BigDecimal(float_environmental/int_num);
                        float float_environmental2 = c.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//保留一位小数,四舍五入
                        textView_surroundings_evaluate.setText(float_environmental2+"");

                        BigDecimal d = new BigDecimal(float_service/int_num);
                        float float_service2 = d.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//保留一位小数,四舍五入
                        textView_server_evaluate.setText(float_service2+"");

                        Basadapter_shop_comment_list adapter=new Basadapter_shop_comment_list(Activity_Shop_Comment.this,arrayList);
                        listView.setAdapter(adapter);
                        scrollView.smoothScrollTo(0, 0);//defult back the start loction
                    }
                    break;
                case 7:
                    CheckBox_name.setChecked(true);
                    break;
            }
        }
    };
    /**
     * Drives the banner. A message's what field carries the position to show, and handling one
     * message schedules the next.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mBannerRun) {
                return;//页面已销毁，轮播停止
            }
            // The message's what value carries the banner position, and the page shown is that
            // position modulo the number of pages, so with 3 pages position 7 selects page 1.
            index = msg.what;
            if (vp_activity != null) {
                // getAdapter is set by SetImage before that method sends the first banner message.
                vp_activity.setCurrentItem(index % vp_activity.getAdapter().getCount());
            }
            // Each message starts a thread that sleeps 6 seconds and then posts the next position,
            // so the banner advances every 6 seconds. Only one such chain should exist, or the
            // pages would advance twice as often. The chain ends once the page is destroyed.
            index++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reads index after the sleep, when the main thread has already incremented
                    // it, so the next message carries the following position.
                    handler2.sendEmptyMessage(index);
                }
            }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_activity__shop_comment);
        // The starting intent must carry a "shop_id" extra; its string form, trimmed, is sent in
        // every request on this page.
        shop_id = getIntent().getExtras().get("shop_id").toString().trim();//应该是店id
        // Turns the comment timestamps in message 3 into year-month-day text.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//时间转化类
        // The "USER" preferences give the member id under "id"; when absent, the text "null" is
        // sent to the server instead.
        preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);//缓存
        FindId();//findid
        findViewById(R.id.Activity_Shop_Comment_image_share).setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                // Each tap creates and registers the WeChat API object again before sending the
                // text message.
                wxApi = WXAPIFactory.createWXAPI(Activity_Shop_Comment.this, "YOUR_WECHAT_APP_ID", true);//webapp id
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // 初始化一个WXTextObject对象，填写分享的文本内容
                WXTextObject textObj = new WXTextObject();
                textObj.text = "分享到微信!!!";
// 用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = "这店很好!!!";
// 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
// transaction字段用于唯一标示一个请求
                req.message = msg;
                wxApi.sendReq(req);
            }
        });
        // GetCollectJudge starts only in onResume, after onCreate, so here the value is still 0
        // and the box starts unchecked. The listener is attached below, so this call sends no
        // request.
        if(int_collect_judge==200){
            CheckBox_name.setChecked(true);
        }else{
            CheckBox_name.setChecked(false);
        }

        // Checking the box sends collection/apply, and unchecking sends collection/del with the
        // favourite's id, as the favourites screen does. Message 7 also checks the box in code,
        // which fires this listener; the shop is already a favourite then, so nothing is sent.
        CheckBox_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Checked while collect_id is "null" sends apply, and unchecked while collect_id
                // holds an id sends del. The other two combinations arise when code sets the box
                // to the state the server already has, and they send nothing.
                if (isChecked == collect_id.equals("null")) {//勾选且未收藏时收藏，取消勾选且已收藏时删除收藏
                    array = new JSONArray();
                    if (isChecked) {
                        array.put("member_id");
                        array.put(preferences.getString("id", "null"));
                        array.put("business_id");
                        array.put(shop_id);
                    } else {
                        array.put("id");
                        array.put(collect_id);
                        // Cleared at once, before the server replies, so a later check is treated
                        // as a new favourite.
                        collect_id = "null";
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            My_HttpEntity entity = new My_HttpEntity();
                            // isChecked is final so the thread can use it to choose the endpoint;
                            // array was filled on the main thread just before the thread starts.
                            String ServerData = entity.Connect(isChecked ? "collection/apply" : "collection/del", array);//收藏或删除收藏
                            // String.valueOf turns a null reply into the text "null". A failed
                            // connection, a body that is literally "null" and a reply that is not
                            // JSON (an error page) all take the network error branch.
                            if (String.valueOf(ServerData).equals(
                                    "null") || !ServerData.trim().startsWith("{")) {
                                handler.sendEmptyMessage(0);// 网络该问题
                            } else {
                                JSONObject jsonObject = JSONObject.fromObject(ServerData);// 把返回数据转换Josn数据
                                // A 200 on delete needs no further step; on apply the returned id
                                // is kept.
                                if (jsonObject.getInt("APISTATUS") == 200) {
                                    if (isChecked) {// 收藏成功，记下收藏id
                                        // APIDATA is itself a JSON object string; its "id" becomes
                                        // collect_id, which a later uncheck sends to
                                        // collection/del.
                                        collect_id = JSONObject.fromObject(jsonObject.getString("APIDATA")).getString("id");
                                    }
                                } else if (jsonObject.getInt("APISTATUS") == 400) {
                                    Apides = jsonObject.getString("APIDES");
                                    handler.sendEmptyMessage(1);// 收藏或删除失败
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }).start();
                }
            }
        });
    }

    private void PullTo() {

    }
    /**
     * 验证收藏
     */

    private void GetCollectJudge() {
        // Asks whether this member has already saved this shop, using the same member_id and
        // business_id pair as the apply request.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray ja_collection_check = new JSONArray();
                ja_collection_check.put("member_id");
                ja_collection_check.put(preferences.getString("id", "null"));
                ja_collection_check.put("business_id");
                ja_collection_check.put(shop_id);
                My_HttpEntity entity = new My_HttpEntity();
                String ServerData = entity.Connect("collection/check", ja_collection_check);
                if (String.valueOf(ServerData).equals(
                        "null") || !ServerData.trim().startsWith("{")) {
                    handler.sendEmptyMessage(0);// 网络该问题
                } else {
                    JSONObject jsonObject = JSONObject.fromObject(ServerData);// 把返回数据转换Josn数据
                    if (jsonObject.getInt("APISTATUS") == 200) {
                        collect_id = JSONObject.fromObject(jsonObject.getString("APIDATA")).getString("id");
                        // Set before message 7 is sent, so when the box is checked the listener
                        // finds collect_id set and sends nothing.
                        int_collect_judge = 200;
                        handler.sendEmptyMessage(7);// 已收藏
                    }else if(jsonObject.getInt("APISTATUS") == 400){
                        // 400 means the shop is not a favourite. No message is sent, so the box
                        // keeps its current state.
                        int_collect_judge = 400;// 未收藏
                    } else{
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 获取评论
     */
    private void GetComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray ja_listsBusiness = new JSONArray();
                ja_listsBusiness.put("business_id");//应该是店id
                ja_listsBusiness.put(shop_id);
                My_HttpEntity entity = new My_HttpEntity();
                String ServerData = entity.Connect("comment/listsBusiness", ja_listsBusiness);
                if (String.valueOf(ServerData).equals(
                        "null") || !ServerData.trim().startsWith("{")) {
                    handler.sendEmptyMessage(0);// 网络该问题
                } else {
                    JSONObject jsonObject = JSONObject.fromObject(ServerData);// 把返回数据转换Josn数据
                    if (jsonObject.getInt("APISTATUS") == 200) {
                        // APIDATA must parse as an array of comment objects; message 3 reads each
                        // one's nickname, the three scores, content, add_time and status.
                        jsonArray_shop_Comment = JSONArray.fromObject(jsonObject
                                .getString("APIDATA"));
                        handler.sendEmptyMessage(3);// 获取数据成功
                    } else if (jsonObject.getInt("APISTATUS") == 400) {
                        Apides = jsonObject.getString("APIDES");
                        handler.sendEmptyMessage(1);// 获取评论失败
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取数据
     */
    private void GetTheShopData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray ja_business_info = new JSONArray();
                ja_business_info.put("id");//应该是店id
                ja_business_info.put(shop_id);
                My_HttpEntity entity = new My_HttpEntity();
                String ServerData = entity.Connect("business/info", ja_business_info);
                if (String.valueOf(ServerData).equals(
                        "null") || ServerData.indexOf("{") < 0) {
                    handler.sendEmptyMessage(0);// 网络该问题
                } else {
                    // Everything before the first "{" in the reply is dropped so the parser sees
                    // an object. A reply with no "{" (an error page) took the branch above.
                    String remainder = ServerData.substring(
                            ServerData.indexOf("{") + 1, ServerData.length());//app返回的奇怪问题
                    // For example, a reply of junk followed by {"APISTATUS":200,...} keeps only
                    // the part from the brace on, and the brace is put back in front.
                    ServerData = "{" + remainder;
                    JSONObject jsonObject = JSONObject.fromObject(ServerData);// 把返回数据转换Josn数据
                    if (jsonObject.getInt("APISTATUS") == 200) {
                        jsonArray_shop_details = JSONArray.fromObject(jsonObject
                                .getString("APIDATA"));
                        handler.sendEmptyMessage(5);// 获取数据成功
                    } else if (jsonObject.getInt("APISTATUS") == 400) {
                        Apides = jsonObject.getString("APIDES");
                        handler.sendEmptyMessage(1);// 获取数据失败
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * 轮播图
     */
    private void SetImage(String String_image) {
        ArrayList<ImageView> arrayList_image = new ArrayList<>();
        // A list such as "a.jpg,b.jpg" gives two pages; an empty string still gives one element
        // and so one page.
        String[] vp_string = String_image.split("\\,");//分割符
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        for (int i = 0; i < vp_string.length; i++) {
            ImageView image0 = new ImageView(this);
            image0.setScaleType(ImageView.ScaleType.FIT_XY);
            image0.setLayoutParams(linearParams);
            Picasso.with(this)
                    .load(System.getProperty("jiandan.images", "http://203.0.113.10/") + vp_string[i])
                    .into(image0);
            arrayList_image.add(image0);
        }
        vp_activity.setAdapter(new ViewPagerAdapter(this, arrayList_image));// 轮播图viewpage加载
        // mBannerFlag ensures that only one chain of banner messages runs, even though each
        // details reply calls this method again.
        if (!mBannerFlag) {
            // Starts from the current index, so a rebuilt banner keeps counting on from where the
            // old one was.
            handler2.sendEmptyMessage(index);//轮播线程
            mBannerFlag = true;
        }
    }

    /**
     * 找id
     */
    private void FindId() {
        findViewById(R.id.Activity_Shop_details_linear_navigation).setOnClickListener(this);
        findViewById(R.id.Activity_Shop_details_imageview_return).setOnClickListener(this);
        CheckBox_name = (CheckBox) findViewById(R.id.Activity_Shop_details_image_collect);
        textView_name = (TextView) findViewById(R.id.Activity_Shop_details_text_shop_name);
        textView_address = (TextView) findViewById(R.id.Activity_Shop_details_text_shop_address);
        textView_time = (TextView) findViewById(R.id.Activity_Shop_details_tv_time);
        textView_activity = (TextView) findViewById(R.id.Activity_Shop_details_tv_activity);
        vp_activity = (My_ViewPager) findViewById(R.id.Activity_Shop_details_viewpager);
        ratingBar=(RatingBar) findViewById(R.id.Activity_Shop_Comment_ratingBar);
        ratingBar.setIndeterminate(false);//是否支持进度显示，true无法显示半颗星
        // Five stars, matching the averaged scores shown with one decimal.
        ratingBar.setMax(5);
        listView = (ListView_ScrollView) findViewById(R.id.Activity_Shop_details_listview);
        scrollView = (ScrollView) findViewById(R.id.Activity_Shop_details_ScrollView);
        findViewById(R.id.Activity_Shop_details_button_pay).setOnClickListener(this);

        textView_all_evaluate = (TextView) findViewById(R.id.Activity_Shop_details_text_all_evaluate);
        textView_server_evaluate = (TextView) findViewById(R.id.Activity_Shop_details_text_server_evaluate);
        textView_surroundings_evaluate = (TextView) findViewById(R.id.Activity_Shop_details_text_surroundings_evaluate);
        findViewById(R.id.Activity_Shop_details_play_phone).setOnClickListener(this);//电话
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.Activity_Shop_details_imageview_return:
                finish();
                break;
            case R.id.Activity_Shop_details_linear_navigation://导航
                // The coordinates are passed as the strings from message 5, or as null if the
                // details have not yet arrived.
                intent = new Intent(this, Activity_Shop_Navigation.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
                break;
            case R.id.Activity_Shop_details_button_pay://支付，跳转到Activity_FistPage的支付页面
                intent = new Intent(this, Activity_FistPage_Pay.class);
                intent.putExtra("shop_id", shop_id);
                // Payment starts with waiter id "0" for this shop, and this page then closes.
                intent.putExtra("waiter_id", "0");
                startActivity(intent);
                finish();
                break;
            case R.id.Activity_Shop_details_play_phone://电话
                if (!string_tel.equals("null")) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialler with the number filled in; the
                    // user still places the call.
                    Uri data = Uri.parse("tel:" + string_tel);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无商家电话", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        // Each resume fetches the details, the comments and the favourite state again, all three
        // in the background.
        GetTheShopData();
        // The three requests run in parallel, so the messages 5, 3 and 7 may arrive in any order;
        // each one fills only its own views.
        GetComment();
        GetCollectJudge();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the next banner message returns without scheduling another, so the banner
        // chain stops within one six-second sleep.
        mBannerRun = false;
    }
}
