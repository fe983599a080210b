package com.hotel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hotel.model.DataSpinner;

import java.util.ArrayList;

/** A scrollable list of check boxes, one per DataSpinner, labelled with its name. */
public class MyCustomSpinner extends ScrollView {
	private LinearLayout list;
	private ArrayList<DataSpinner> data = new ArrayList<DataSpinner>();
	private ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();

	public MyCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		addView(list);
	}

	/** purpose is not used by the list itself. textSize in sp. */
	public void setViews(Context context, ArrayList<DataSpinner> dataList, int purpose,
			int textSize, int textColor) {
		list.removeAllViews();
		boxes.clear();
		data = dataList == null ? new ArrayList<DataSpinner>() : dataList;
		for (DataSpinner item : data) {
			CheckBox box = new CheckBox(context);
			box.setText(item.getName());
			box.setTextSize(textSize);
			box.setTextColor(textColor);
			box.setChecked(item.isChecked());
			list.addView(box);
			boxes.add(box);
		}
	}

	/** The list given to setViews, each item's state set from its box. */
	public ArrayList<DataSpinner> getListDataChecked() {
		for (int i = 0; i < data.size(); i++)
			data.get(i).setChecked(boxes.get(i).isChecked());
		return data;
	}

	public int getCountViewsChecked() {
		int count = 0;
		for (CheckBox box : boxes)
			if (box.isChecked())
				count++;
		return count;
	}
}
