/*
 * Binds a list of Comment objects to rows inflated from comment_item, and fills each row with a
 * name, the comment text, a date and a rating image. Rows are recycled: getView inflates a row and
 * caches its view lookups in a ViewHolder only when no convertView is given, and otherwise reuses
 * the holder stored in the view's tag.
 */
package com.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hotel.activity.R;
import com.hotel.model.Comment;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so each new adapter replaces the inflater shared by every instance.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<Comment> comments;
	int width, height;

	public CommentAdapter(Activity a, ArrayList<Comment> _comments) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = _comments;

	}

	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		return this.comments == null ? 0 : this.comments.size();

	}

	public Comment getItem(int position) {
		return this.comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			vi = inflater.inflate(R.layout.comment_item, parent, false);

			viewHolder.txt_pseudo = (TextView) vi.findViewById(R.id.txt_pseudo);
			viewHolder.txt_comment = (TextView) vi
					.findViewById(R.id.txt_comment);
			viewHolder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
			viewHolder.nb_stars = (ImageView) vi.findViewById(R.id.nb_stars);

			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
			// later binds.
			vi.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		// Every field is set on each call, so a recycled row never keeps values from the position
		// it showed before.
		viewHolder.nb_stars.setBackgroundResource(comments.get(position)
				.getRatingDrawable());
		viewHolder.txt_pseudo.setText(comments.get(position).getName());
		viewHolder.txt_comment.setText(comments.get(position).getComment());
		viewHolder.txt_date.setText(comments.get(position).getDate());

		return vi;
	}

	static class ViewHolder {
		TextView txt_pseudo;
		TextView txt_comment;
		TextView txt_date;
		ImageView nb_stars;

	}

}
