package com.talrezo.fullscreencallerid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrezo.icallscreenchanger.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the caller's list itself, not a copy, so duplicates removed in getView also disappear from
 * the caller's list. allContacts is a separate copy taken at construction, including any
 * duplicates.
 */
public final class ContactAdapter extends BaseAdapter {
	private Context context;
	List<Contact.ContactEntry> displayedContacts=null;
	ArrayList<Contact.ContactEntry> allContacts;
	private LayoutInflater inflater;
	public ContactAdapter(Context context, List<Contact.ContactEntry> contacts) {
		super();
		this.context = context;
		this.displayedContacts = contacts;
		inflater = LayoutInflater.from(this.context);
		this.allContacts=new ArrayList<Contact.ContactEntry>();
		allContacts.addAll(contacts);
	}

	@Override
	public final int getCount() {
		return displayedContacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return displayedContacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so it changes when items move or are removed.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.laycontact, null);
			holder = new ContactViewHolder(this);
			holder.nameView=(TextView)convertView.findViewById(R.id.txtName);
			holder.phoneView=(TextView)convertView.findViewById(R.id.txtPhoneno);
			convertView.setTag(holder);
		}else{
			holder=(ContactViewHolder)convertView.getTag();
			}
		
		
		try{
			// drop entries whose number was already seen
	    	List<String> seenNumbers=new ArrayList<String>();
	        for (Iterator<Contact.ContactEntry> it = displayedContacts.iterator(); it.hasNext(); ) {
	            String number = it.next().number;
	            
	            if (seenNumbers.contains(number)) {
	                it.remove();
	                notifyDataSetChanged();
	            }else{
	            	seenNumbers.add(number);
	            }
	        }
		// After removals the list may be shorter than position. The exception is then caught
		// below, and the row keeps whatever text it had.
		holder.nameView.setText(displayedContacts.get(position).name);
		holder.phoneView.setText(displayedContacts.get(position).number);
		}catch(Exception e){
	}
			return convertView;
	}
	public final class ContactViewHolder {
		public ContactViewHolder(ContactAdapter paramAdapter) {
			super();
			adapter = paramAdapter;
		}
		final ContactAdapter adapter;
		TextView nameView;	
		TextView phoneView;	


	}
	
}
