/*
 * Shows the personal center tab, filling the avatar, nickname and login prompt from the "USER"
 * shared preferences, where the string "null" under key "id" means nobody is logged in. The
 * balance is fetched from account/info on a worker thread, kept in string_balance and put on
 * screen by the handler under code 2. Most entries send a logged-out user to the login screen and
 * otherwise open their own screen. The member entry asks waiter/iswaiter whether the user is
 * staff, and a QR scan returned through onActivityResult is parsed by the handler under code 3.
 */
package com.PribeFen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AliPay.Activity_FistPage_Pay;
import com.SelriLio.Activity_Shop_Comment;
import com.Tool.ConnectServers;
import com.Tool.My_CircleImage;
import com.Tool.My_HttpEntity;
import com.Tool.My_dialog;
import com.Tool.SetServersIP;
import com.valvatix.jiandan.Activity_User_Login;
import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;
import com.zxing.demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as the click listener for the entries wired in FindId and onCreateView, so each of
 * those view ids needs a case in onClick.
 */
public class Fragment_SelfCenter extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout mSuggestion, mCollect, mEvaluate, mBemember;
    private TextView tv_name, textview_money;
    private TextView textView_account_manage;//账户管理
    /**
     * url and parameters are filled in GetAccount before its worker thread starts, and that thread
     * reads them.
     */
    private String url;
    private List<NameValuePair> parameters;
    private TextView textview_login;//登录或注册
    private SharedPreferences preferences;
    private RelativeLayout wallet;
    /**
     * string_balance is written by the account thread and read by handler code 2 and by the
     * withdraw button. It stays null until the first successful reply. APIDES holds the server's
     * description that handler code 4 shows.
     */
    private String string_balance, APIDES;
    private String string_status;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_myself_center, container,
                false);
        // 获取用户的登陆名
        // 1.得到SharePreferences靠他来获取数据
        preferences = getActivity().getApplicationContext()
                .getSharedPreferences("USER", android.content.Context.MODE_PRIVATE);
        // 需要得到一个Include中的控件
        View layout = view
                .findViewById(R.id.fragment_self_center_include);
        ImageView image_right = (ImageView) layout
                .findViewById(R.id.include_tital_image_right);
        TextView text_center = (TextView) layout
                .findViewById(R.id.include_tital_text_center);
        Drawable rightDrawable = getResources().getDrawable(
                R.drawable.image_set);
        image_right.setImageDrawable(rightDrawable);
        text_center.setText("个人中心");

        image_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The preferences store the text "null", not a Java null, for a logged-out user,
                // and every login check in this class compares against that text.
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            Activity_My_Set.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // FindId has to run before setLoginText and GetAccount, because both use the views it
        // looks up; called earlier, they would throw a NullPointerException.
        FindId();
        view.findViewById(R.id.fragment_mayself_center_text_getmoney)
                .setOnClickListener(this);
        // 登陆或者注册操作
        GetAccount();
        setLoginText();
        return view;
    }

    @Override
    public void onResume() {
        // Runs again on every return to this tab, so a login, logout or balance change made on
        // another screen shows up. On first display both onCreateView and onResume run, so the
        // account request is sent twice.
        setLoginText();
        GetAccount();
        super.onResume();
    }

    /**
     * 给登陆或注册进行赋值
     */
    private void setLoginText() {
        // id is read once and reused below, so the avatar and nickname are shown only for a
        // logged-in user even if stale values are still stored.
        String id = preferences.getString("id", "null");
        if (!id.equals("null")) {
            textview_login.setText("");
        } else {
            textview_login.setText("登录/注册");
        }

        // 获取并设置用户的头像
        String string_avator = preferences.getString("avator", "null").trim();
        // The avatar address is the base from the "jiandan.avatars" system property, or its
        // built-in default, with the stored file name appended unchanged. For a stored "a.png" the
        // base must already end in a slash.
        if (!string_avator.equals("null") && !id.equals("null")) {
            Picasso.with(getActivity())
                    .load(System.getProperty("jiandan.avatars", "http://203.0.113.1/")+string_avator).into(im_picture);
        } else {
            // Logged out or without a stored avatar, the bundled default picture replaces any
            // avatar loaded earlier.
            im_picture.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(),
                    R.drawable.image_my_login_picture));
        }
        // 获取并设置用户的姓名
        String string_nickname = preferences.getString("nickname", "null")
                .trim();
        if (!string_nickname.equals("null") && !id.equals("null")) {
            tv_name.setText(string_nickname);
        } else {
            tv_name.setText("");
        }
    }

    // 账户读取
    private void GetAccount() {
        // A logged-out user triggers no request. Code 2 still runs, and its own login check makes
        // the balance read "0.00".
        if (preferences.getString("id", "null").equals("null")) {
            handler.sendEmptyMessage(2);
        } else {
            SetServersIP setServersIP = new SetServersIP();
            // SetServersIP supplies the server base address; the endpoint path is appended
            // directly to it.
            url = setServersIP.getIp() + "account/info";
            parameters = new ArrayList<NameValuePair>();
            BasicNameValuePair member_id = new BasicNameValuePair("member_id",
                    preferences.getString("id", "null"));

            parameters.add(member_id);
            // The network call must not run on the main thread, so the reply is handed back
            // through handler messages, and only the handler touches views.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ConnectServers servers = new ConnectServers();
                    String ServerData = servers.Connect(url, parameters);
                    // String.valueOf(null) yields "null", so a null response, a literal "null"
                    // body and any reply not starting with "{" (an error page) are all sent as
                    // code 1. Codes 0 and 1 have no case in handleMessage, so on failure the shown
                    // balance stays unchanged.
                    if (String.valueOf(ServerData).equals("null")
                            || !String.valueOf(ServerData).startsWith("{")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        JSONObject jsonObject = JSONObject.fromObject(ServerData);

                        // {"APISTATUS":200,
                        // "APIDATA":"{
                        // "id":"1",
                        // "member_id":"168",
                        // "status":"0",
                        // "balance":"0.00"}",
                        // "APIDES":"获取数据成功"}
                        int apistatus = jsonObject.getInt("APISTATUS");
                        if (apistatus == 200) {
                            // APIDATA holds a JSON object encoded as a string, so it is parsed a
                            // second time to reach balance and status.
                            String string_data = jsonObject
                                    .getString("APIDATA");
                            JSONObject jsonObject1 = JSONObject
                                    .fromObject(string_data);

                            string_balance = jsonObject1.getString("balance");

                            string_status = jsonObject1.getString("status");
                            // Code 2 is sent only after string_balance is set, so the handler
                            // reads the new value.
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Looks up the views of the inflated layout and registers this fragment as their click
     * listener; it uses view, so it must follow the inflate in onCreateView.
     */
    private void FindId() {

        im_picture = (My_CircleImage) view
                .findViewById(R.id.fragment_self_center_im_picture);
        mSuggestion = (LinearLayout) view
                .findViewById(R.id.fragment_self_center_suggestion);
        mSuggestion.setOnClickListener(this);
        mCollect = (LinearLayout) view
                .findViewById(R.id.fragment_mayself_center_linear_collect);
        mCollect.setOnClickListener(this);
        textView_account_manage = (TextView) view
                .findViewById(R.id.fragment_self_center_textview_account_manage);

        textview_login = (TextView) view
                .findViewById(R.id.fragment_self_center_textview_login);
        tv_name = (TextView) view.findViewById(R.id.fragment_self_center_tv_name);
        textview_money = (TextView) view
                .findViewById(R.id.fragment_self_center_textview_money);
        mBemember = (LinearLayout) view
                .findViewById(R.id.fragment_self_center_bemember);
        mBemember.setOnClickListener(this);
        mEvaluate = (LinearLayout) view
                .findViewById(R.id.fragment_self_center_linear_evaluate);
        mEvaluate.setOnClickListener(this);
        wallet = (RelativeLayout) view
                .findViewById(R.id.fragment_self_center_linear_wallet);
        view.findViewById(R.id.fragment_self_center_linear_call)
                .setOnClickListener(this);
        wallet.setOnClickListener(this);
        textview_login.setOnClickListener(this);
        textView_account_manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {

        // The ids in this switch must match those registered in FindId and onCreateView; a click
        // on any other view does nothing.
        switch (arg0.getId()) {
            case R.id.fragment_self_center_textview_login:
                Intent intent1 = new Intent(getActivity(),
                        Activity_User_Login.class);
                getActivity().startActivity(intent1);

                break;

            case R.id.fragment_self_center_textview_account_manage:
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            Activity_My_Account_Manage.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fragment_mayself_center_text_getmoney:
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            Activity_My_Back_Card.class);

                    // String.valueOf turns a null balance into "null", so before the first reply
                    // the withdraw screen receives "0.00" instead of the text "null".
                    if (String.valueOf(string_balance).trim().equals("null")) {
                        intent.putExtra("money", "0.00");
                    } else {
                        intent.putExtra("money",
                                String.valueOf(string_balance));
                    }
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.fragment_mayself_center_linear_collect:
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                } else{
                    Intent intent = new Intent(getActivity(),
                            Activity_My_collect.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fragment_self_center_linear_evaluate:
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            Activity_My_Evaluate_Check.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fragment_self_center_bemember:
                // The dialog is created before the login check. The logged-out path dismisses it
                // here, and JudgeWaiter dismisses it when it opens the scanner or the staff screen
                // or reports a failure.
                dialog = new My_dialog().My_dialog(getActivity(), "");
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent);
                    dialog.dismiss();
                } else {
                    JudgeWaiter();
                }
                break;
            case R.id.fragment_self_center_suggestion:
                if (preferences.getString("id", "null").equals("null")) {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                    Intent intent3 = new Intent(getActivity(),
                            Activity_User_Login.class);
                    getActivity().startActivity(intent3);
                } else {
                    Intent intent4 = new Intent(getActivity(),SuggestionActivity.class);
                            startActivity(intent4);

                }

                break;
            case R.id.fragment_self_center_linear_wallet:
                // The wallet screen gets the text on screen, so it receives "0.00" until the
                // account reply has arrived.
                Intent intent6 = new Intent(getActivity(), Activity_My_Wallet.class);
                intent6.putExtra("money", textview_money.getText().toString());
                getActivity().startActivity(intent6);
                break;
            case R.id.fragment_self_center_linear_call:

                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent5 = new Intent(Intent.ACTION_DIAL);
                intent5.setData(Uri.parse("tel:" + "01234567890"));
                getActivity().startActivity(intent5);
                break;
        }
    }

    // 判断是否是服务员身份
    AlertDialog dialog;

    /**
     * Sends the member id as a flat array of alternating key and value, ["id", memberId], on a
     * worker thread. is_waiter "0" opens the scanner and "1" opens the staff screen. A status
     * other than 200 shows APIDES through code 4, and no reply or a non-JSON reply sends code 1.
     */
    private void JudgeWaiter() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                JSONArray array = new JSONArray();
                array.put("id");
                array.put(preferences.getString("id", "null"));
                String ServerData = new My_HttpEntity().Connect("waiter/iswaiter",
                        array);
                System.out.println("商店连接失败" + ServerData);
                if (!String.valueOf(ServerData)
                        .equals("null")) {

                    if (String.valueOf(ServerData)
                            .startsWith("{")) {

                        // APIDATA again holds a JSON string that has to be parsed separately to
                        // read is_waiter and business_id.
                        JSONObject jsonObject = JSONObject.fromObject(ServerData);
                        // [{"APISTATUS":200,"APIDATA":"{"is_waiter":"0","business_id":"0"}","APIDES":"获取数据成功"}

                        int apiStatus = jsonObject.getInt("APISTATUS");
                        if (apiStatus == 200) {
                            String string_data = jsonObject
                                    .getString("APIDATA");
                            JSONObject jsonObject2 = JSONObject
                                    .fromObject(string_data);
                            String is_waiter = jsonObject2.getString("is_waiter");
                            business_id = jsonObject2.getString("business_id");
                            if (String.valueOf(is_waiter).equals("0")) {
                                Intent openCameraIntent = new Intent(
                                        getActivity(),
                                        CaptureActivity.class);
                                // Request code 0; the scanned text comes back through
                                // onActivityResult, which passes it to handler code 3.
                                startActivityForResult(openCameraIntent, 0);
                                dialog.dismiss();
                            } else if (String.valueOf(is_waiter).equals("1")) {
                                Intent intent = new Intent(getActivity(),
                                        Activity_My_Staff.class);
                                getActivity().startActivity(intent);
                                dialog.dismiss();
                            }
                        } else {
                            System.out.println("商店数据失败");
                            APIDES = jsonObject.getString("APIDES");
                            dialog.dismiss();
                            handler.sendEmptyMessage(4);
                        }
                    } else {
                        System.out.println("商店连接失败");
                        dialog.dismiss();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    System.out.println("商店连接失败");
                    dialog.dismiss();
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so messages
     * from the worker threads run where the views can be changed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Code 2 shows "0.00" when no balance has been loaded or the user has logged
                    // out since. For example, after logout string_balance may still hold "12.50",
                    // but the id check makes the text "0.00".
                    if (String.valueOf(string_balance).trim().equals("null")
                            || preferences.getString("id", "null").equals("null")) {
                        textview_money.setText("0.00");
                    } else {

                        textview_money.setText(string_balance);
                    }
                    break;
                case 3:
                    // A scan must start with "{" to be handled. For type "pay", waiter_id "0"
                    // opens the shop comment page with the shop id. Any other waiter_id opens
                    // payment with the shop and waiter ids. For type "waiter", the raw text is
                    // passed to the new-staff screen. Other types are ignored. A text that is not
                    // JSON or lacks these fields is unusable like any other.
                    if (String.valueOf(string_zxing)
                            .subSequence(0, 1).equals("{")) {
                        try {
                            JSONObject jo_zxing = JSONObject.fromObject(string_zxing);
                            if (jo_zxing.getString("type").equals("pay")) {
                                if (jo_zxing.getString("waiter_id").equals("0")) {
                                    Intent intent = new Intent(getActivity(),
                                            Activity_Shop_Comment.class);
                                    intent.putExtra("shop_id",
                                            jo_zxing.getString("business_id"));
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            Activity_FistPage_Pay.class);
                                    intent.putExtra("shop_id",
                                            jo_zxing.getString("business_id"));
                                    intent.putExtra("waiter_id",
                                            jo_zxing.getString("waiter_id"));
                                    getActivity().startActivity(intent);
                                }
                            } else if (jo_zxing.getString("type").equals(
                                    "waiter")) {
                                Intent intent = new Intent(getActivity(),
                                        Activity_My_NewStaff.class);
                                intent.putExtra("zxing_data", string_zxing);
                                getActivity().startActivity(intent);

                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "该二维码不可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "该二维码不可用",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Code 4 shows the server's own description of a failed waiter check, stored in
                // APIDES before the message was sent.
                case 4:
                    Toast.makeText(getActivity(), APIDES, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    private String business_id;
    private My_CircleImage im_picture;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 0, a returned intent carries the scanned text in its "result" extra,
        // which handler code 3 parses; with result code 1 the text is only shown as a toast.
        if (resultCode == 0) {
            // Concatenating with "" turns a null intent into the text "null", so a scan that
            // returns no intent is ignored.
            if (!("" + data).equals("null")) {
                string_zxing = data.getExtras().getString("result");
                handler.sendEmptyMessage(3);
            }
        } else if (resultCode == 1) {
            string_zxing = data.getExtras().getString("result");
            Toast.makeText(getActivity(), string_zxing, 2000).show();
        }

    }

    /**
     * Holds the last scanned text between onActivityResult and handler code 3, which reads it on
     * the main thread.
     */
    private String string_zxing;

}
