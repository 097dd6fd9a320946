/*
 * Shows social sign-in providers as list rows, each with an icon, a capitalized provider name and
 * a sign-in label, and starts the SocialAuthAdapter login flow when the name or the label is
 * tapped. The row count comes from providers, and images is read at the same position, so both
 * arrays must keep the same length and order. Before authorizing, each click stores the row
 * position in the static AddFriends.pos and registers a callback URL for the chosen provider.
 */
package com.obvitix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.AddFriends;
import com.obvitix.util.Constants;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

public class AddFriendsAdapter extends BaseAdapter 
{

	private final Context ctx;
	/**
	 * Overwritten on every getView call, so it only ever holds the icon of the last row bound.
	 */
	private Bitmap mIcon;
	private final LayoutInflater mInflater;
	 /**
	  * Sets the number and order of rows; getCount returns its length.
	  */
	 private final Provider[] providers = {
	            Provider.GOOGLE
	    };

	    private final int[] images = new int[]{
	         R.drawable.google,
	    };
	    
	    /**
	     * Supplied by the caller and shared by every row for callback registration, authorize and
	     * signOut.
	     */
	    SocialAuthAdapter adapter;
	  
	    /**
	     * Caches a row's child views as its tag, so recycled rows skip the findViewById lookups.
	     */
	    static class ViewHolder 
	    {
	        TextView text;
	        ImageView icon;
	        TextView signText;
	        TextView importText;
	    }
	  public AddFriendsAdapter(Context context, SocialAuthAdapter mAdapter)
	    {
	        this.ctx = context;
	        this.mInflater = LayoutInflater.from(ctx);
	        this.adapter=mAdapter;
	    }

		public int getCount() 
	    {
	        return providers.length;
	    }

		/**
		 * Returns the boxed position, not the provider; callers that need the provider must index
		 * providers themselves.
		 */
		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		 public View getView(final int position, View convertView, ViewGroup parent)
		 {
		        ViewHolder holder;
		        // New rows only: the layout is chosen by Constants.DB, and "AR" selects the
		        // alternate layout.
		        if (convertView == null)
		        {
		        	if(Constants.DB.equals("AR"))
		        	{
		        		convertView = mInflater.inflate(R.layout.providers_list_ar, null);
		        	}
		        	else
			            convertView = mInflater.inflate(R.layout.providers_list, null);
		            holder = new ViewHolder();
		            holder.text = (TextView) convertView.findViewById(R.id.providerText);
		            holder.icon = (ImageView) convertView.findViewById(R.id.provider);
		            holder.signText = (TextView) convertView.findViewById(R.id.signstatus);
		            holder.importText = (TextView) convertView.findViewById(R.id.import_text);
		            convertView.setTag(holder);
		        } else 
		        {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        // Decoded again for new and recycled rows alike, from the images entry at the same
		        // position as the provider.
		        mIcon = BitmapFactory.decodeResource(ctx.getResources(),images[position]);
		        
		        String p = providers[position].toString();
		    	// Upper-cases the first character and keeps the rest, e.g. "abc" becomes "Abc"; an
		    	// empty name would make substring(0, 1) throw.
		    	p = p.substring(0, 1).toUpperCase() + p.substring(1, p.length());
		        holder.text.setText(p);
		        holder.icon.setImageBitmap(mIcon);
		        
		        holder.text.setOnClickListener(new OnClickListener() 
		        {
					
					// position is final, so each listener keeps the row it was bound to, even
					// after the view is recycled.
					public void onClick(View v)
					{
						
						// Dialog event pos value set
						AddFriends.pos=position;

						// The callback is registered before authorize, so the flow starts with
						// this provider's callback already set.
						if(providers[position].equals(Provider.GOOGLE))
						{
							adapter.addCallBack(Provider.GOOGLE, "http://socialauth.in/socialauthdemo");
							}
						else if(providers[position].equals(Provider.FOURSQUARE))
						{
							adapter.addCallBack(Provider.FOURSQUARE, "https://foursquare.com/oauth2/authorize");
						}
						else if(providers[position].equals(Provider.SALESFORCE))
						{
							adapter.addCallBack(Provider.SALESFORCE, "https://login.salesforce.com/services/oauth2/success");
						}
						else if(providers[position].equals(Provider.YAMMER))
						{
							adapter.addCallBack(Provider.YAMMER, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
						}
						else if(providers[position].equals(Provider.FLICKR))
						{
							adapter.addCallBack(Provider.FLICKR, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
						}
						else if(providers[position].equals(Provider.INSTAGRAM))
						{
							adapter.addCallBack(Provider.INSTAGRAM, "http://opensource.brickred.com/socialauthdemo/socialAuthSuccessAction.do");
						}
						adapter.authorize(ctx, providers[position]);
					}
				});
		         // Every bind resets the label to "Sign In" with tag 1, including recycled rows
		         // whose label had changed.
		         holder.signText.setText("Sign In");
		         holder.signText.setTag(1);
		         holder.signText.setOnClickListener(new OnClickListener() 
				    {
						public void onClick(View arg0)
						{
							 String buttonText=  (String)((TextView)arg0).getText();
							 // The label text picks the action, compared case-insensitively; any
							 // other text does nothing.
							 if(buttonText.equalsIgnoreCase("sign in"))
							 {
								 AddFriends.pos=position;
								 
								 if(providers[position].equals(Provider.GOOGLE))
									{
										adapter.addCallBack(Provider.GOOGLE, "http://socialauth.in/socialauthdemo");
									}
								 else if(providers[position].equals(Provider.FOURSQUARE))
								 {
									adapter.addCallBack(Provider.FOURSQUARE, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do"); 
								 }
								 else if(providers[position].equals(Provider.SALESFORCE))
								 {
									 adapter.addCallBack(Provider.SALESFORCE, "https://socialauth.in:8443/socialauthdemo/socialAuthSuccessAction.do");
								 }
								 else if(providers[position].equals(Provider.YAMMER))
								 {
									 adapter.addCallBack(Provider.YAMMER, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
								 }
								adapter.authorize(ctx, providers[position]);
							 }
							 else if(buttonText.equalsIgnoreCase("sign out"))
							 {
								 // Signs out by the provider's string name; the result is logged
								 // under tag "status", and only a true result resets the label.
								 boolean signedOut=adapter.signOut(ctx,providers[position].toString());
								 Log.d("status",String.valueOf(signedOut));
								 if(signedOut)
								 {
									 ((TextView)arg0).setText("Sign In");
								 }
							 }
								
						}
					});
		        return convertView;
		    }

}
