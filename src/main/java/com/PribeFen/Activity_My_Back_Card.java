/*
 * Lists the logged-in member's saved payout accounts and lets the user withdraw with one or delete
 * it. onResume calls GetBackCard, which builds a key/value JSONArray from the "id" stored in the
 * "USER" preferences and posts it on a worker thread. The result comes back to the Handler as a
 * what-code, and the Handler is the only place that touches views or rebuilds the list adapter.
 * The fields array, jsonArray and Apides carry request and reply data between click handlers,
 * workers and the Handler, so each call overwrites them. A tapped row opens a dialog whose
 * withdraw button starts Activity_My_GetMoney and whose delete button reloads the list on success.
 */
package com.PribeFen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.Basadapter_Bank_listview;
import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_My_Back_Card extends Activity implements View.OnClickListener {
	private ListView listView_bank;
	private ArrayList<HashMap<String, String>> arrayList;
	private HashMap<String, String> hashMap;
	private SharedPreferences preferences;
	private JSONArray jsonArray, array;
	private String url;
	private String Apides;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my_back_card);
		preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		SetInclude();
		FindId();
		listView_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's number text is read when a dialog button is pressed, not when the row
				// is tapped. It is sent as pay_name for a delete or as the "bank" extra for a
				// withdrawal.
				final TextView textView = (TextView) view
						.findViewById(R.id.public_bank_list_tv_number);
				new AlertDialog.Builder(Activity_My_Back_Card.this)
						.setTitle("银行卡操作提示！")
						.setMessage("打算用这张卡做点什么呢？")
						.setNegativeButton("提现",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Activity_My_Back_Card.this,
												Activity_My_GetMoney.class);
										intent.putExtra("bank", textView
												.getText().toString().trim());
										// The "money" extra is passed through from this activity's
										// own launch intent, so that intent must carry extras or
										// getExtras() returns null here.
										intent.putExtra("money",
												getIntent().getExtras()
														.getString("money"));
										startActivity(intent);
									}
								})
						.setNeutralButton("删除",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The request body alternates keys and values:
										// ["member_id", id, "pay_name", number]. If no id is
										// stored, the literal "null" is sent as member_id.
										array = new JSONArray();
										array.put("member_id");
										array.put(preferences.getString("id",
												"null"));
										array.put("pay_name");
										array.put(textView.getText().toString()
												.trim());

										new Thread(new Runnable() {

											@Override
											public void run() {
												My_HttpEntity entity = new My_HttpEntity();
												String ServerData = entity
														.Connect(
																"account/delPayAccount",
																array);
												// String.valueOf(null) yields "null", so this
												// catches a null result, a literal "null" body and
												// a reply not starting with "{" (an error page).
												if (String.valueOf(ServerData)
														.equals("null")
														|| !String.valueOf(ServerData).startsWith("{")) {
													// The Handler turns 0 into a connection-failed
													// toast. A status of 200 posts 4, which shows
													// success and reloads the list; 400 posts 5 with the
													// server's reason; any other status posts 1.
													handler.sendEmptyMessage(0);
												} else {
													JSONObject jsonObject = JSONObject
															.fromObject(ServerData);
													if (jsonObject
															.getInt("APISTATUS") == 200) {
														handler.sendEmptyMessage(4);
													} else if (jsonObject
															.getInt("APISTATUS") == 400) {
														// Apides is written on the worker thread and read by
														// the Handler in case 5; the message is sent only
														// after the write.
														Apides = jsonObject
																.getString("APIDES");
														handler.sendEmptyMessage(5);
													} else {
														handler.sendEmptyMessage(1);
													}
												}
											}
										}).start();
									}
								}).show();
			}

		});
	}

	/**
	 * When no member id is stored (the default "null" means not logged in), this shows a login
	 * toast and sends nothing. Otherwise it requests page 1 with a limit of 10.
	 */
	private void GetBackCard() {
		if (preferences.getString("id", "null").equals("null")) {
			Toast.makeText(Activity_My_Back_Card.this, "请先登陆", Toast.LENGTH_SHORT).show();
		} else {
			array = new JSONArray();
			array.put("member_id");
			array.put(preferences.getString("id", "null"));
			array.put("page");
			array.put("1");
			array.put("limit");
			array.put("10");

			new Thread(new Runnable() {

				@Override
				public void run() {
					My_HttpEntity entity = new My_HttpEntity();
					String serversData = entity.Connect(
							"account/listsPayAccount", array);
					// No reply, or one not starting with "{", posts 1, and any status other than 200
					// posts 0.
					if (String.valueOf(serversData).equals("null")
							|| !String.valueOf(serversData).startsWith("{")) {
						handler.sendEmptyMessage(1);
					} else {
						JSONObject jsonObject = JSONObject
								.fromObject(serversData);
						// On 200 the items array sits inside APIDATA. It is kept in the jsonArray
						// field so the Handler's case 3 can build rows from it, while an empty
						// array posts 2 so old rows are cleared.
						if (jsonObject.getInt("APISTATUS") == 200) {
							jsonObject = JSONObject.fromObject(jsonObject
									.getString("APIDATA"));
							jsonArray = JSONArray.fromObject(jsonObject
									.getString("items"));
							if (jsonArray.isEmpty()) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the list after the user returns from
		// Activity_My_Add_bank or from a withdrawal.
		GetBackCard();
		super.onResume();
	}

	private void FindId() {
		findViewById(R.id.Activity_My_Back_Card_button_next_page)
				.setOnClickListener(this);
		listView_bank = (ListView) findViewById(R.id.Activity_My_Back_Card_lisview);
	}

	/**
	 * Fills the included title bar: the left image becomes a back arrow that closes this screen,
	 * and the centre text reads 提现 (withdraw).
	 */
	private void SetInclude() {
		View layout = findViewById(R.id.activity_my_back_card_include);
		final ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout
				.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout
				.findViewById(R.id.include_tital_text_center);
		// 设置左边的图片
		Drawable iamge_return = this.getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		// 设置中间文字
		text_center.setText("提现");
		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens Activity_My_Add_bank; the new account appears through onResume when the user comes
		// back.
		case R.id.Activity_My_Back_Card_button_next_page:
			Intent intent = new Intent(Activity_My_Back_Card.this,
					Activity_My_Add_bank.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Built on the main thread with the no-argument constructor, so it binds to the main looper.
	 * That is why workers only post what-codes and leave all view work to these cases.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_Back_Card.this, "连接网络失败", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Toast.makeText(Activity_My_Back_Card.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(Activity_My_Back_Card.this, "当前没有任何绑定", Toast.LENGTH_SHORT).show();
				// Installs an adapter over an empty list so rows from an earlier load disappear.
				arrayList = new ArrayList<HashMap<String, String>>();
				Basadapter_Bank_listview adapter2 = new Basadapter_Bank_listview(
						getApplicationContext(), arrayList);
				listView_bank.setAdapter(adapter2);
				break;

			case 3:
				arrayList = new ArrayList<HashMap<String, String>>();
				// Each item is reparsed from its string form and copied into a map of strings for
				// Basadapter_Bank_listview. A categoty of 1, 2 or 3 becomes a Chinese display
				// label, and any other value leaves categoty absent from the map; for example, 2
				// becomes "支付宝".
				for (int i = 0; i < jsonArray.length(); i++) {
					hashMap = new HashMap<String, String>();
					JSONObject jsonObject3 = JSONObject.fromObject(jsonArray
							.getString(i));
					hashMap.put("idcard", jsonObject3.getString("idcard"));
					hashMap.put("is_default",
							jsonObject3.getString("is_default"));
					if (jsonObject3.getInt("categoty") == 1) {
						hashMap.put("categoty", "银行卡");
					}
					if (jsonObject3.getInt("categoty") == 2) {
						hashMap.put("categoty", "支付宝");
					} else if (jsonObject3.getInt("categoty") == 3) {
						hashMap.put("categoty", "微信");
					}
					hashMap.put("member_id",
							jsonObject3.getString("member_id"));
					hashMap.put("full_name",
							jsonObject3.getString("full_name"));
					hashMap.put("pay_name", jsonObject3.getString("pay_name"));
					hashMap.put("add_time", jsonObject3.getString("add_time"));
					arrayList.add(hashMap);
				}
				Basadapter_Bank_listview adapter = new Basadapter_Bank_listview(
						getApplicationContext(), arrayList);
				listView_bank.setAdapter(adapter);
				break;

			case 4:
				Toast.makeText(Activity_My_Back_Card.this, "删除成功", Toast.LENGTH_SHORT).show();
				// Calling GetBackCard again posts 2 or 3 on success, which redraws the list
				// without the deleted account.
				GetBackCard();
				break;

			// A refused delete shows the server's reason.
			case 5:
				Toast.makeText(Activity_My_Back_Card.this, Apides, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows a custom dialog built on public_dialog_radiobutton whose two rows are relabelled
	 * withdraw and delete. Withdraw passes id as the "bank" extra. Delete sends the same
	 * delPayAccount request as the list dialog, with id as pay_name. show() runs before
	 * setContentView so the dialog's own content is already installed and is then replaced by this
	 * layout.
	 */
	private void PapoWindow_radioButton(String titel, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog alertDialog = builder.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.public_dialog_radiobutton);

		TextView textView2 = (TextView) window
				.findViewById(R.id.public_dialog_radiobutton_textview);
		textView2.setText(titel);

		TextView textView_man = (TextView) window
				.findViewById(R.id.public_dialog_text_man);
		TextView textView_woman = (TextView) window
				.findViewById(R.id.public_dialog_text_women);
		LinearLayout layout_man = (LinearLayout) window
				.findViewById(R.id.public_dialog_liner_man);
		LinearLayout layout_woman = (LinearLayout) window
				.findViewById(R.id.public_dialog_liner_women);

		textView_man.setText("提现");
		textView_woman.setText("删除");
		layout_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_My_Back_Card.this,
						Activity_My_GetMoney.class);
				intent.putExtra("bank", id);
				startActivity(intent);
				alertDialog.dismiss();

			}
		});
		layout_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				array = new JSONArray();
				array.put("member_id");
				array.put(preferences.getString("id", "null"));
				array.put("pay_name");
				array.put(id);

				new Thread(new Runnable() {

					@Override
					public void run() {
						My_HttpEntity entity = new My_HttpEntity();
						String ServerData = entity.Connect(
								"account/delPayAccount", array);
						if (String.valueOf(ServerData).equals("null")
								|| !String.valueOf(ServerData).startsWith("{")) {
							handler.sendEmptyMessage(0);
						} else {
							JSONObject jsonObject = JSONObject
									.fromObject(ServerData);
							if (jsonObject.getInt("APISTATUS") == 200) {
								handler.sendEmptyMessage(4);
							} else if (jsonObject.getInt("APISTATUS") == 400) {
								Apides = jsonObject.getString("APIDES");
								handler.sendEmptyMessage(5);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}
				}).start();

				// The dialog closes at once; the delete result arrives later through the Handler.
				alertDialog.dismiss();

			}
		});
	}

}
