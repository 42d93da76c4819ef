/*
 * Holds the sign-in and sign-up fragments in a ViewPager. Two tab labels switch pages, and an
 * underline image slides between the two halves of the screen when the page changes. A public
 * static instance field points to the live activity so another screen can close it. onDestroy
 * clears that field only if it still refers to this object. The page count comes from the length
 * of the tab_names array, while getItem creates fragments only for positions 0 and 1.
 */
package com.garnera.cathobo.core.cathouse;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnera.cathobo.R;
import com.garnera.cathobo.util.UIUtils;

/**
 * 登录界面，ViewPager中嵌套了两个Fragment -- SignInFragment、SignUpFragment
 *
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Screen width in pixels, taken from index 0 of UIUtils.windowXY. Half of it is the distance
     * the underline moves, for example 540 on a 1080-wide screen.
     */
    private int mWidth;
    private ImageView iv_line;
    /**
     * Set in onCreate and read by PersonalInformationActivity to close this screen.
     */
    public static LoginActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Locks the screen to portrait while still following the sensor between normal and
        // reversed portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.login_activity);
        instance = this;
        mWidth = UIUtils.windowXY(this)[0];
        iv_line = (ImageView) findViewById(R.id.iv_line);
        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // A newer LoginActivity may already have replaced instance. Clearing it only when it
        // points to this object leaves the newer one in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     *
     */
    private void initTitleBar() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化视图
     * 包括 ViewPager、标题栏控件
     *
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_login);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        TextView tv_signin = (TextView) findViewById(R.id.tv_signin);
        tv_login.setOnClickListener(this);
        tv_signin.setOnClickListener(this);
        LoginPagerAdapter myPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int width = mWidth / 2;
                TranslateAnimation trans = null;
                // Page 0 moves the line from width back to 0, and page 1 moves it from 0 to width.
                // setFillAfter keeps it at the end point after the 200 ms animation.
                if(position == 0){
                    trans = new TranslateAnimation(width, 0, 0, 0);
                }else if(position == 1){
                    trans = new TranslateAnimation(0, width, 0, 0);
                }
                trans.setFillAfter(true);
                trans.setDuration(200);
                iv_line.startAnimation(trans);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // setCurrentItem fires onPageSelected when the page changes, so the tab clicks
                // move the underline too.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_signin:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 登录界面ViewPager适配器
     *
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Only the array's length is used, as the page count.
         */
        private String[] stringArrays;

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
            stringArrays = UIUtils.getStringArray(R.array.tab_names);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this whenever it needs a page, and each call builds
            // a new fragment.
            Fragment fragment = null;
            switch(position){
                case 0:
                    fragment = new SignInFragment();
                    break;
                case 1:
                    fragment = new SignUpFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return stringArrays.length;
        }
    }
}
