/*
 * About-us form for SetupMgrActivity's form stack. It inflates its layout when constructed and
 * sets a top bar whose return icon finishes the host activity. Its other form callbacks do
 * nothing, and onKeyDown returns false so the host handles the back key itself.
 */
package com.solvirix.hd.activity.main;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;

public class SetupMgr_FormAboutUs extends IformBase {

    public SetupMgr_FormAboutUs(MainActivity mainActivity, int mModuleType)
    {
        this.mainActivity = mainActivity;
        this.mModuleType = mModuleType;
        // Builds the view in the constructor, so getLayoutView already has a view when the host
        // first shows this form.
        createLayoutView();
    }
    @Override
    public View getLayoutView()
    {
        return mView;
    }
    @Override
    public void InitForm()
    {

    }
    @Override
    public void createLayoutMenu(Menu menu)
    {

    }
    @Override
    public void createLayoutView()
    {
        mView =  LayoutInflater.from(mainActivity).inflate(R.layout.setupmanager_formaboutus, null);
        setTopMenu("关于我们");
    }
    private void setTopMenu(String title)
    {
        ImageView iv_return = (ImageView) mView.findViewById(R.id.common_topmenu_iv_return);
        TextView tv_title = (TextView) mView.findViewById(R.id.common_topmenu_tv_title);

        iv_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch(v.getId())
                {
                    case R.id.common_topmenu_iv_return:
                        ((SetupMgrActivity)mainActivity).finish();
                        break;
                    default:
                        break;
                }
            }
        });
        tv_title.setText("" + title);
    }
    @Override
    public void onOrientedChanged(int nOrientation)
    {


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // False means the key was not handled, so SetupMgrActivity goes on to pop a form or
        // finish.
        return false;
    }
    @Override
    public void onMenuItemSelected(int featureId, MenuItem item)
    {

    }
    @Override
    public void UnInitForm()
    {


    }
    public void onItemClick(AdapterView<?> adapter, View view, int id,
                            long index)
    {

    }

}
