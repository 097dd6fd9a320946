/*
 * Builds a two-level drawer menu: headers come from a list of titles, and each header's children
 * come from a map keyed by that title. Group rows take their icon from the shared
 * HomeScreen.groupImages list at the same position, and their colour bar and expand-icon
 * visibility are chosen by group position. Child rows get an icon only in group 4. Both kinds of
 * row use an alternate layout when Constants.DB is "AR".
 */
package com.obvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{

	private Context context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	int icon[];
	static ImageView myImg;
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) 
	{
		this.context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}
	/**
	 * Turns the group position into its title, then looks that title up to reach the child list.
	 */
	public Object getChild(int groupPosition, int childPosititon) 
	{
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) throws IndexOutOfBoundsException
	{

		final String childText = (String) getChild(groupPosition, childPosition);
		// A recycled row keeps the layout it was first inflated with; only its text and icon are
		// set below.
		if (convertView == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(Constants.DB.equals("AR"))
    		{
    			convertView = infalInflater.inflate(R.layout.drawer_list_item_ar,null);
    		}
    		else
    			convertView = infalInflater.inflate(R.layout.drawer_list_item, null);
		}
		
		TextView txtListChild = (TextView) convertView.findViewById(R.id.title);
		txtListChild.setText(childText);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon1);
		// Fourteen icons, indexed by child position within group 4.
		int[] imgs = new int[] 
				{
					R.drawable.automobiles,R.drawable.bakery,R.drawable.clinic,R.drawable.doctor,R.drawable.education,R.drawable.fertilisers,
					R.drawable.finance,R.drawable.food,R.drawable.furniture,R.drawable.hotels,R.drawable.jewellers,R.drawable.mobile,R.drawable.restaurant,
					R.drawable.travels
				};
		// Only group 4 sets icons: case n sets imgs[n] for n from 0 to 13, e.g. child 2 gets
		// clinic. Other groups, and children past 13, set no image, so the ImageView keeps
		// whatever the recycled row last showed.
		if(groupPosition==4)
		{
			switch (childPosition)
			{
			case 0:
				imageView.setImageResource(imgs[0]);
				break;	
			case 1:
				imageView.setImageResource(imgs[1]);
				break;	
			case 2:
				imageView.setImageResource(imgs[2]);
				break;	
			case 3:
				imageView.setImageResource(imgs[3]);
				break;	
			case 4:
				imageView.setImageResource(imgs[4]);
				break;	
			case 5:
				imageView.setImageResource(imgs[5]);
				break;	
			case 6:
				imageView.setImageResource(imgs[6]);
				break;	
			case 7:
				imageView.setImageResource(imgs[7]);
				break;	
			case 8:
				imageView.setImageResource(imgs[8]);
				break;
				
			case 9:
				imageView.setImageResource(imgs[9]);
				break;
				
			case 10:
				imageView.setImageResource(imgs[10]);
				break;
				
			case 11:
				imageView.setImageResource(imgs[11]);
				break;
				
			case 12:
				imageView.setImageResource(imgs[12]);
				break;
				
			case 13:
				imageView.setImageResource(imgs[13]);
				break;
			}
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) 
	{
		// Same title lookup as getChild, with the same need for a map entry per header.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) 
	{
		return this._listDataHeader.get(groupPosition);
	}

	public int getGroupCount() 
	{
		return this._listDataHeader.size();
	}

	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) 
	{
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(Constants.DB.equals("AR"))
    		{
    			convertView = infalInflater.inflate(R.layout.drawer_list_header_ar,null);
    		}
    		else
    			convertView = infalInflater.inflate(R.layout.drawer_list_header, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.header);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
		// groupImages needs an entry for every group position; List.get throws
		// IndexOutOfBoundsException otherwise.
		int imageId=HomeScreen.groupImages.get(groupPosition);
		imageView.setImageResource(imageId);

		ImageView expandIcon = (ImageView) convertView.findViewById(R.id.icon_expand);
		TextView count= (TextView) convertView.findViewById(R.id.count_drawer);
		View colorView=convertView.findViewById(R.id.viewColors);

		// Positions 0 to 10 each set the bar colour and hide the count. INVISIBLE keeps the expand
		// icon's space, while GONE (groups 1, 8, 9, 10) removes it. Only group 4 shows the icon,
		// and groups past 10 keep the settings of the recycled view.
		if(groupPosition==0)
		{
			colorView.setBackgroundColor(Color.RED);
			expandIcon.setVisibility(View.INVISIBLE);
			count.setVisibility(View.GONE);
		}
		if(groupPosition==1)
		{
			colorView.setBackgroundColor(Color.BLUE);
			expandIcon.setVisibility(View.GONE);
			count.setVisibility(View.GONE);
		}
		if(groupPosition==2)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.YELLOW);
			expandIcon.setVisibility(View.INVISIBLE);
		}
		if(groupPosition==3)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.GREEN);

			expandIcon.setVisibility(View.INVISIBLE);
			expandIcon.setImageResource(R.drawable.down);

		}
		if(groupPosition==4)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.CYAN);
			expandIcon.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.down);

		}
		if(groupPosition==5)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.DKGRAY);
			expandIcon.setVisibility(View.INVISIBLE);
		}
		if(groupPosition==6)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.BLUE);
			expandIcon.setVisibility(View.INVISIBLE);
		}

		if(groupPosition==7)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.MAGENTA);
			expandIcon.setVisibility(View.INVISIBLE);
		}

		if(groupPosition==8)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.CYAN);
			expandIcon.setVisibility(View.GONE);
		}
		if(groupPosition==9)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.BLUE);
			expandIcon.setVisibility(View.GONE);
		}
		if(groupPosition==10)
		{
			count.setVisibility(View.GONE);
			colorView.setBackgroundColor(Color.RED);
			expandIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * False because ids are plain positions, which change when the data changes.
	 */
	public boolean hasStableIds() 
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
}
