/*
 * Stand-in for the Cocos2d-x Lua game, the launcher: a plain menu that opens each Java screen as the
 * game would, and shows the last capture handed back through ToolFunction.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.cathobo.core.cathouse.EditNicknameActivity;
import com.garnera.cathobo.core.cathouse.EditPWDActivity;
import com.garnera.cathobo.core.cathouse.FollowActivity;
import com.garnera.cathobo.core.cathouse.LoginActivity;
import com.garnera.cathobo.core.community.RongoActivity;
import com.garnera.cathobo.core.visit.FansActivity;

public class AppActivity extends Activity {

	private TextView captureView;
	private EditText keywordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		addEntry(menu, "登录", LoginActivity.class);
		addEntry(menu, "我的关注", FollowActivity.class);
		addEntry(menu, "我的粉丝", FansActivity.class);
		addEntry(menu, "修改昵称", EditNicknameActivity.class);
		addEntry(menu, "修改密码", EditPWDActivity.class);
		addEntry(menu, "社区", RongoActivity.class);
		keywordView = new EditText(this);
		keywordView.setHint("关键词");
		menu.addView(keywordView);
		addEntry(menu, "社区搜索", RongoActivity.class);
		captureView = new TextView(this);
		menu.addView(captureView);
		setContentView(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		captureView.setText("capture: " + ToolFunction.getLastCapture());
	}

	private void addEntry(LinearLayout menu, final String label, final Class<?> screen) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppActivity.this, screen);
				if (label.equals("社区搜索")) {
					intent.putExtra(RongoActivity.EXTRA_KEYWORD, keywordView.getText().toString());
				}
				startActivity(intent);
			}
		});
		menu.addView(button);
	}
}
