/*
 * Backs a list of ringtone rows from the ringtones list, which starts empty and is filled by other
 * code through the package-visible field. getView shows each entry's title, keeps its fileName as
 * the name view's tag and shows the tick image only for selected entries. selectRingtone rewrites
 * every entry's selected flag and refreshes the list, and rows are recycled through a holder
 * stored as the row's tag.
 */
package com.talrezo.fullscreencallerid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrezo.icallscreenchanger.R;

import java.util.ArrayList;

public final class RingtoneAdapter extends BaseAdapter {
	ArrayList<ListRingtone.RingtoneItem> ringtones = new ArrayList<ListRingtone.RingtoneItem>();
	private LayoutInflater inflater;

	public RingtoneAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final ListRingtone.RingtoneItem getRingtone(int position) {
		return ringtones.get(position);
	}
	/**
	 * After this runs only the entry at position is selected, e.g. three entries and
	 * selectRingtone(1) give false, true, false; a position outside 0 to size-1 leaves none
	 * selected.
	 */
	public final void selectRingtone(int position){
		for(int i=0;i<ringtones.size();i++){
			
			if(position==i){
				if(!ringtones.get(i).selected){
					ringtones.get(i).selected = !ringtones.get(i).selected;
				}
			}else{
				
			ringtones.get(i).selected=false;
				
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public final int getCount() {
		return ringtones.size();
	}

	@Override
	public final Object getItem(int position) {
		return getRingtone(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so it changes when entries before it are added or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RingtoneViewHolder holder;
		if (convertView == null) {
			holder = new RingtoneViewHolder(this);
			convertView = inflater.inflate(R.layout.layringtone, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.ringname);
			holder.tickView = (ImageView) convertView.findViewById(R.id.tickimage);
			convertView.setTag(holder);
			}
		else {
			holder = (RingtoneViewHolder) convertView.getTag();
		}

		// Any exception, such as a position past the list's end, is caught and the recycled row
		// keeps its earlier content.
		try {
			holder.nameView.setText(ringtones.get(position).title);
			holder.nameView.setTag(ringtones.get(position).fileName);
			
			if(ringtones.get(position).selected){
				holder.tickView.setVisibility(View.VISIBLE);
				
				
				
			}else{
				// INVISIBLE rather than GONE keeps the tick's space, so titles line up whether or
				// not a row is ticked.
				holder.tickView.setVisibility(View.INVISIBLE);	
			}
			
		} catch (Exception e) {
		}
		return convertView;
	}
	public final class RingtoneViewHolder {
		public RingtoneViewHolder(RingtoneAdapter paramAdapter) {
			adapter = paramAdapter;
		}

		final RingtoneAdapter adapter;
		TextView nameView;
		ImageView tickView;

	}

}
