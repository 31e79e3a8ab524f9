/*
 * A LinearLayout that inflates weather_item into itself and shows one index entry as four lines in
 * a single TextView.
 */
package com.solvirix.hd.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.dto.Results_Index_Item;

public class Weather_Item extends LinearLayout {

    TextView textview_des1;
    private String tag = Weather_Item.class.getSimpleName();

    private Context context = null;
    private Results_Index_Item content;

    public Weather_Item(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Weather_Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.weather_item, this);
        // The lookup runs on this view because inflating with this view as root made the layout's
        // children its own.
        textview_des1 = (TextView) findViewById(R.id.textview_des1);
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Results_Index_Item content) {
        this.content = content;
        // Title, zs, tipt and des are each followed by CRLF, so the text ends with a line break.
        // The item must be non-null because its getters are called directly, and a null field
        // shows as the text null.
        String des = content.getTitle()+"\r\n" +
                 content.getZs()+"\r\n" +
                 content.getTipt()+"\r\n" +
                 content.getDes()+"\r\n" ;
        textview_des1.setText(des);
    }
}
