/*
 * Shows a paged list of orders for the "his" tab. onCreateView binds an adapter to the shared
 * arrayList and first posts the cached first page; pulling down reloads page 1 and pulling up
 * loads the next page. GetData fetches on a worker thread and hands the parsed items to handler as
 * message 2. That handler runs on the thread that created the fragment and is the only place
 * arrayList and the adapter change. loadMode is set by the refresh callback before each request
 * and tells the handler whether to replace or append rows and whether to advance page.
 */
package com.Lorrotor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.Tool.ACache;
import com.Tool.BasAdapter_his_jiandan_listview;
import com.Tool.My_HttpEntity;
import com.Tool.PullToRefreshView;
import com.valvatix.jiandan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Fragment_jiandan_his_jiandan extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private View view;
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    private BasAdapter_his_jiandan_listview hislist_adapter;
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> map;
    private JSONArray array;
    private SharedPreferences preferences;
    private JSONArray jsonArray_his_jiandan;
    /**
     * page is the next page a pull-up asks for; page 1 comes from the cache or a pull-down, so it
     * starts at 2 and is reset to 2 on each pull-down.
     */
    private int page = 2;
    //0-下拉刷新1-上拉刷新
    private int loadMode = 0;
    private Toast toast = null;
    private ACache aCache;
    private SimpleDateFormat sdf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_jiandan_his_jiandan,
                container, false);
        preferences = getActivity().getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        //初始化ACache
        aCache = ACache.get(getActivity());

        //创建SimpleDateFormat对象实例并定义好转换格式，将时间戳转换为日期形式
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        FindId();
        // The adapter must wrap arrayList itself, since the handler only mutates that list and
        // then calls notifyDataSetChanged.
        hislist_adapter = new BasAdapter_his_jiandan_listview(getActivity(), arrayList);
        listView.setAdapter(hislist_adapter);
        PullTo();
        getAcache();
        return view;
    }

    /**
     * 获取缓存里的数据
     */
    private void getAcache() {
        // On first open loadMode is 0, so cached items replace the list; when nothing is cached
        // the null array is posted and the handler shows nothing.
        jsonArray_his_jiandan = aCache.getAsJSONArray("jsonArray_his_jiandan");
        handler.obtainMessage(2, jsonArray_his_jiandan).sendToTarget();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("刷新:"
                        + Calendar.getInstance().getTime().toLocaleString());
                mPullToRefreshView.onHeaderRefreshComplete();
                // Set before GetData because the handler reads loadMode when the reply arrives; 0
                // makes it clear the old rows instead of appending.
                loadMode = 0;
                page = 2;
                GetData(1);
            }
        }, 0);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                loadMode = 1;
                // page advances only after a non-empty page is shown, so an empty or failed reply
                // makes the next pull-up ask for the same page again.
                GetData(page);
            }
        }, 0);
    }

    private void PullTo() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // 最后更新时间
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    private void GetData(final int pages) {
        // Without a stored "id", getString returns its "null" default, no request is sent and the
        // list stays as it is.
        if (!(preferences.getString("id", "null")).equals("null")) {
            // Parameters go as alternating names and values; for page 3 the array is
            // ["limit","10","page",3].
            array = new JSONArray();
            array.put("limit");
            array.put("10");
            array.put("page");
            array.put(pages);
            new Thread(new Runnable() {
                public void run() {
                    My_HttpEntity my_HttpEntity = new My_HttpEntity();
                    String ServerData = my_HttpEntity
                            .Connect("order/other", array);
                    // String.valueOf turns a null response into "null", so a missing response, a
                    // literal "null" body and a reply that is not JSON (an error page) go to message 1.
                    if (String.valueOf(ServerData).equals("null") || !ServerData.startsWith("{")) {
                        System.out.println("我的俭单获取数据错误");
                        handler.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.fromObject(ServerData);
                        // Any APISTATUS other than 200 is reported as message 0, which the handler
                        // ignores.
                        if (jsonObject.getInt("APISTATUS") == 200) {
                            // 获取到APIDATA
                            JSONObject jsonObject1 = JSONObject.fromObject(jsonObject.getString("APIDATA"));
                            JSONArray items = JSONArray.fromObject(jsonObject1.getString("items"));
                            //第一次刷新时，将数据放入到缓存中
                            if (pages == 1) {
                                // Only page 1 refreshes the cache, so the list shown on the next
                                // opening is the first page from the last pull-down.
                                aCache.put("jsonArray_his_jiandan", items, 600000);
                            }
                            // 本次请求的数据随消息交给handler
                            handler.obtainMessage(2, items).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }).start();
        }
    }

    private void FindId() {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.fragment_jiandan_his_jiandan_pullto);
        listView = (ListView) view.findViewById(R.id.fragment_jiandan_his_jiandanlistview);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 获取失败
                    break;
                case 1:// 获取服务器数据有问题
                    break;
                case 2:// 显示数据
                    jsonArray_his_jiandan = (JSONArray) msg.obj;
                    // "" + null yields "null", so a missing cache entry and an empty page both
                    // land here. The end-of-list toast appears only on a pull-up, and one Toast is
                    // reused so repeated pulls update its text instead of stacking toasts.
                    if ((("" + jsonArray_his_jiandan).equals("null")) || jsonArray_his_jiandan.isEmpty()) {
                        if (loadMode == 1) {
                            if (toast == null) {
                                toast = Toast.makeText(view.getContext(), "已经到底了",Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("已经到底了");
                            }
                            toast.show();
                        }
                    } else {
                        //赋值
                        if (loadMode == 0) {
                            // A pull-down replaces the rows; a pull-up appends to them.
                            arrayList.clear();
                        }

                        for (int i = 0; i < jsonArray_his_jiandan.length(); i++) {
                            map = new HashMap<String, String>();
                            JSONObject json_his_jiandan = JSONObject.fromObject(jsonArray_his_jiandan.get(i));
                            map.put("order_id", json_his_jiandan.getString("order_id"));
                            map.put("member_id", json_his_jiandan.getString("member_id"));
                            map.put("phone", json_his_jiandan.getString("phone"));
                            map.put("order_money", json_his_jiandan.getString("order_money"));
                            //获取取到的时间戳 (以秒为单位)
                            long timestamp = Long.valueOf(json_his_jiandan.getString("order_add_time"));
                            //将时间戳转换为时间
                            String date = sdf.format(new Date(timestamp * 1000L));
                            //将将时间戳转换的时间赋值给map
                            map.put("add_time", date);
                            map.put("business_id", json_his_jiandan.getString("business_id"));
                            map.put("title", json_his_jiandan.getString("title"));
                            arrayList.add(map);
                        }
                        //数据更新
                        hislist_adapter.notifyDataSetChanged();
                        if (loadMode == 1) {
                            page += 1;
                        }
                    }
                    break;
            }
        }
    };
}
