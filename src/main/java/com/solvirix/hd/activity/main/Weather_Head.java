/*
 * A LinearLayout that inflates the weather_head layout into itself and fills fixed slots from a
 * forecast list. setContent maps list position 0 to a headline block of three text views, and
 * positions 1 to 3 to rows that each have a date, day and night images loaded by URL through
 * ViewUtils, a temperature and a weather/wind line. Both constructors call init, which resolves
 * every slot view once. So setContent can be called at any time after construction, and it only
 * ever writes into those cached views.
 */
package com.solvirix.hd.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.Results_Weather_Data_Item;

import java.util.List;

public class Weather_Head extends LinearLayout {

    private String tag = Weather_Head.class.getSimpleName();

    Context context = null;
    /**
     * Holds the last list passed to setContent, without a copy. getContent hands it back typed as
     * Object.
     */
    List<Results_Weather_Data_Item> content = null;

    /**
     * Field names follow textview_<slot>_<part>, where the slot number equals the list index
     * written into it. Slot 0 has parts 1 to 3, and slots 1 to 3 have parts 1, 3 and 4, plus a day
     * and a night picture each.
     */
    TextView textview_0_1,textview_0_2,textview_0_3;
    TextView textview_1_1,textview_1_3,textview_1_4;
    TextView textview_2_1,textview_2_3,textview_2_4;
    TextView textview_3_1,textview_3_3,textview_3_4;
    ImageView dayPicture_1,dayPicture_2,dayPicture_3;
    ImageView nightPicture_1,nightPicture_2,nightPicture_3;
    View mView = null;
    /**
     * The context is stored before init because init needs it to obtain the LayoutInflater.
     */
    public Weather_Head(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Weather_Head(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        //创建要读取显示的布局
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the layout's children are attached here and inflate returns
        // this view itself. That is why the lookups below find them.
        mView = inflater.inflate(R.layout.weather_head, this);

        textview_0_1 = (TextView) mView.findViewById(R.id.textview_0_1);
        textview_0_2 = (TextView) mView.findViewById(R.id.textview_0_2);
        textview_0_3 = (TextView) mView.findViewById(R.id.textview_0_3);
        textview_1_1 = (TextView) mView.findViewById(R.id.textview_1_1);
        dayPicture_1 = (ImageView) mView.findViewById(R.id.dayPicture_1);
        nightPicture_1 = (ImageView) mView.findViewById(R.id.nightPicture_1);
        textview_1_3 = (TextView) mView.findViewById(R.id.textview_1_3);
        textview_1_4 = (TextView) mView.findViewById(R.id.textview_1_4);
        textview_2_1 = (TextView) mView.findViewById(R.id.textview_2_1);
        dayPicture_2 = (ImageView) mView.findViewById(R.id.dayPicture_2);
        nightPicture_2 = (ImageView) mView.findViewById(R.id.nightPicture_2);
        textview_2_3 = (TextView) mView.findViewById(R.id.textview_2_3);
        textview_2_4 = (TextView) mView.findViewById(R.id.textview_2_4);
        textview_3_1 = (TextView) mView.findViewById(R.id.textview_3_1);
        dayPicture_3 = (ImageView) mView.findViewById(R.id.dayPicture_3);
        nightPicture_3 = (ImageView) mView.findViewById(R.id.nightPicture_3);
        textview_3_3 = (TextView) mView.findViewById(R.id.textview_3_3);
        textview_3_4 = (TextView) mView.findViewById(R.id.textview_3_4);
    }

    /**
     * Returns the inflated root, which is this same view.
     */
    public View getLayoutView(){

        return mView;
    }

    public Object getContent() {
        return content;
    }

    /**
     * Only indices 0 to 3 are used. With five items, index 4 is ignored. With two items, slots 2
     * and 3 keep whatever they showed before. With a null or empty list, the list is stored and no
     * view changes.
     */
    public void setContent(List<Results_Weather_Data_Item> content) {
        this.content = content;
        if(content!=null&&content.size()>0) {
            for(int i=0;i<content.size();i++) {
                Results_Weather_Data_Item item = content.get(i);
                // A null entry is skipped, so its slot keeps its earlier text and images.
                if(item==null)continue;
                switch(i) {
                    case 0:
                        textview_0_1.setText(item.getTemperature());
                        // The headline line joins temperature, weather and wind with single
                        // spaces. The temperature also appears alone in textview_0_1.
                        textview_0_2.setText(item.getTemperature()+" "+item.getWeather()+" "+item.getWind());
                        // Concatenating with an empty string turns the date into text whatever its
                        // type.
                        textview_0_3.setText(""+item.getDate());
                        break;
                    case 1:
                        textview_1_1.setText(""+item.getDate());
                        ViewUtils.setImageByUrl(dayPicture_1, item.getDayPictureUrl());
                        ViewUtils.setImageByUrl(nightPicture_1, item.getNightPictureUrl());
                        textview_1_3.setText(item.getTemperature());
                        // Each row shows the temperature apart from the weather and wind, which
                        // share one line separated by a space.
                        textview_1_4.setText(item.getWeather()+" "+item.getWind());
                        break;
                    case 2:
                        textview_2_1.setText(""+item.getDate());
                        ViewUtils.setImageByUrl(dayPicture_2, item.getDayPictureUrl());
                        ViewUtils.setImageByUrl(nightPicture_2, item.getNightPictureUrl());
                        textview_2_3.setText(item.getTemperature());
                        textview_2_4.setText(item.getWeather()+" "+item.getWind());
                        break;
                    case 3:
                        textview_3_1.setText(""+item.getDate());
                        ViewUtils.setImageByUrl(dayPicture_3, item.getDayPictureUrl());
                        ViewUtils.setImageByUrl(nightPicture_3, item.getNightPictureUrl());
                        textview_3_3.setText(item.getTemperature());
                        textview_3_4.setText(item.getWeather()+" "+item.getWind());
                        break;
                }

            }
        }
    }
}
