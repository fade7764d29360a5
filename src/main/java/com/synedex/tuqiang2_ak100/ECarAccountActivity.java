package com.synedex.tuqiang2_ak100;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.template.ECarBaseTitleAcy;

import java.io.UnsupportedEncodingException;

/**
 * Shows the account name, refresh interval and user type taken from ECarGroupActivity. Nothing is
 * filled in when that instance is absent.
 */
public class ECarAccountActivity extends ECarBaseTitleAcy {

	private TextView tv_name;
	private TextView tv_account;
	private TextView tv_usertype;
	private Button bt_login;
	private int type; // 用户类型

	@Override
	protected final void onTitleBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ecar_account);
		setTitleText(getResources().getString(R.string.account_message));
		initTitleBar();

		tv_name = (TextView) findViewById(R.id.user_name);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_usertype = (TextView) findViewById(R.id.user_type);
		bt_login = (Button) findViewById(R.id.bt_account_login);

		if (ECarGroupActivity.getInstance() != null) {
			String name = ECarGroupActivity.getInstance().getAccountName();
			tv_name.setText(name);
			try {
				/**
				 * 名字过长时截断，并在末尾加上...
				 */
				byte[] bytes = null;
				if (!name.equals("") && !name.equals("null"))
					bytes = name.getBytes("Unicode");
				int i;
				// 跳过Unicode编码开头的两个字节
				int charCount = 0, byteCount = 0;
				if (bytes != null) {
					// byteCount counts the non-zero bytes, and charCount counts the characters: at the
					// high byte (even index), or at the low byte when the high byte is zero.
					// Once byteCount passes 20, the name is cut to its first charCount characters plus
					// "...".
					for (i = 2; i < bytes.length; i += 1) {
						if (bytes[i] != 0) {
							byteCount++;
							if (i % 2 == 0 || bytes[i - 1] == 0)
								charCount++;
						}
						if (byteCount > 20) {
							tv_name.setTextSize(20);
							name = name.substring(0, charCount) + "...";
							break;
						}
						tv_name.setTextSize(20);
					}
				}
				tv_name.setText(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tv_account.setText(String.valueOf((ECarGroupActivity.getInstance().getCustomId())));
			// A non-numeric customer type falls back to 8, the end-user type.
			try{
				type = Integer.valueOf(ECarGroupActivity.getInstance().getCustomType());
			}catch(NumberFormatException e){
				type =8;
			}
			// Only types 8 and 4 have labels. Any other value leaves the user-type text as the
			// layout sets it.
			if (type == 8)
				tv_usertype.setText(getResources().getString(R.string.type_enduser));
			else if (type == 4)
				tv_usertype.setText(getResources().getString(R.string.type_dealer));
			bt_login.setOnClickListener(new LogoutClickListener(this));
		}

	}

	@Override
	protected void onDestroy() {
		Log.e("ECarAccountActivity", "ECarAccountActivity destroy");
		super.onDestroy();
	}
}
