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
 * the caller's list. uniqueContacts is a separate copy taken at construction, including any
 * duplicates.
 */
public final class ContactAdapter extends BaseAdapter {
	private Context context;
	List<Contact.ContactEntry> contacts=null;
	ArrayList<Contact.ContactEntry> uniqueContacts;
	private LayoutInflater inflater;
	public ContactAdapter(Context context, List<Contact.ContactEntry> contacts) {
		super();
		this.context = context;
		this.contacts = contacts;
		inflater = LayoutInflater.from(this.context);
		this.uniqueContacts=new ArrayList<Contact.ContactEntry>();
		uniqueContacts.addAll(contacts);
	}

	@Override
	public final int getCount() {
		return contacts.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return contacts.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		// The id is just the position, so it changes when items move or are removed.
		return arg0;
	}

	@Override
	public final View getView(final int arg0, View convertView, ViewGroup arg2) {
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
	    	List<String> temp=new ArrayList<String>();
	        for (Iterator<Contact.ContactEntry> it = contacts.iterator(); it.hasNext(); ) {
	            String myInt = it.next().number;
	            
	            if (temp.contains(myInt)) {
	                it.remove();
	                notifyDataSetChanged();
	            }else{
	            	temp.add(myInt);
	            }
	        }
		// After removals the list may be shorter than arg0. The exception is then caught below,
		// and the row keeps whatever text it had.
		holder.nameView.setText(contacts.get(arg0).name);
		holder.phoneView.setText(contacts.get(arg0).number);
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
