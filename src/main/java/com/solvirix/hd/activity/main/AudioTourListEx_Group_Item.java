/*
 * A header row for one voice subject that shows its type icon, its name and a fold arrow.
 * setContent fills the icon and name from a VoiceListDTO, and setFoldFlag switches the arrow
 * image. The two calls are independent, so callers set the fold state separately from the content.
 */
package com.solvirix.hd.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.dto.VoiceListDTO;

public class AudioTourListEx_Group_Item extends LinearLayout {
	private String tag = AudioTourListEx_Group_Item.class.getSimpleName();

	Context context = null;

	ImageView imageview_type;
	TextView textview_name;
	ImageView imageview_foldstatus;

	VoiceListDTO content = null;

	public AudioTourListEx_Group_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AudioTourListEx_Group_Item(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// 创建视图
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.audiotourlistex_group_item, this);

		imageview_type = (ImageView) this
				.findViewById(R.id.yuebanlabel_group_item_imageview_type);
		textview_name = (TextView) this
				.findViewById(R.id.yuebanlabel_group_item_textview_name);

		imageview_foldstatus = (ImageView) this
				.findViewById(R.id.yuebanlabel_group_item_imageview_foldstatus);
	}

	public VoiceListDTO getContent() {
		return content;
	}

	/**
	 * The stored content is replaced even by null, but in that case the views keep their previous
	 * icon and name.
	 */
	public void setContent(VoiceListDTO content) {
		this.content = content;

		if (content != null) {
			imageview_type.setImageResource(content.getManSubjectImgID());
			// Appending an empty string turns the subject into text, whatever its type.
			textview_name.setText(content.getManSubject() + "");
		}
	}

	/** 设置展开、收起显示 */
	public void setFoldFlag(boolean bFold) {
		// true shows buttion_jts and false shows buttion_jtx.
		if (bFold) {
			imageview_foldstatus.setImageResource(R.drawable.buttion_jts);
		} else {
			imageview_foldstatus.setImageResource(R.drawable.buttion_jtx);
		}
	}
}
