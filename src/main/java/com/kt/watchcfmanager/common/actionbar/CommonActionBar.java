/*
 * Custom action bar that inflates its own layout into itself, then shows a title and up to three
 * buttons chosen by string keys. All three buttons share one click handler. That handler reads the
 * package-private callback field, so setOnActionBarClickListener can be called at any time after
 * construction. Each of the three constructors runs the same init step.
 */
package com.kt.watchcfmanager.common.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.watchcfmanager.R;

/**
 * 공통 액션바
 * 
 *
 */
public class CommonActionBar extends RelativeLayout {
	private Context context = null;
	
	private RelativeLayout layout = null;
	
	private TextView titleView = null;
	
	private Button backButton = null;
	private Button menuButton = null;
	private Button moreButton = null;
	
	/**
	 * Package-private so that ActionBarClickHandler can read it; null means button clicks do
	 * nothing.
	 */
	ActionBarCallback callback = null;
	
	public CommonActionBar(Context context) {
		super(context);
		init(context);
	}
	
	public CommonActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CommonActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		
		// With attachToRoot set to true, inflate returns the root, which is this view, so the cast
		// to RelativeLayout holds.
		layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.common_action_bar_view, this, true);
		
		titleView = (TextView)layout.findViewById(R.id.actionbar_title_tv);
		
		backButton = (Button)layout.findViewById(R.id.actionbar_back_btn);
		menuButton = (Button)layout.findViewById(R.id.actionbar_menu_btn);
		moreButton = (Button)layout.findViewById(R.id.actionbar_more_btn);
		
		// One shared handler serves all three buttons and tells them apart by view id.
		backButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		
		this.setOnTouchListener(new ActionBarTouchListener(this));

	}
	
	public void setTitleAndButtons(String title, String left, String right) {
		// 액션바 타이틀 텍스트 표시 (String으로 Title 값이 들어옴.)
		// left내에 left_back 이면 뒤로가기 버튼 표시
		// left내에 left_menu 이면 메뉴 버튼 표시
		// right내에 right_more 이면 더보기 버튼 표시
		
		if(title==null){
			titleView.setText("");
		}else {
			titleView.setText(title);			
		}
		
		// The left key selects at most one of back or menu. For example, "left_menu" shows menu
		// and hides back. A null or unknown key hides both, and comparing from the literal avoids
		// a null dereference.
		if("left_back".equals(left)){
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		
		if("left_menu".equals(left)){
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.GONE);
		}
		
		if("right_more".equals(right)){
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	public void setOnActionBarClickListener(ActionBarCallback callback){
		this.callback = callback;
	}

	/**
	 * This field initializer runs after the super constructor returns and before the constructor
	 * calls init, so the buttons never receive a null listener. Moving this into init below its
	 * use would break that.
	 */
	private OnClickListener clickListener = new ActionBarClickHandler(this);
	
}
