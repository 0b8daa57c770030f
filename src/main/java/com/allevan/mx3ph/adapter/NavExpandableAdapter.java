/*
 * Supplies a two-level navigation menu to an ExpandableListView. Group rows come from an ordered
 * list of titles, and each group's children are looked up in a map keyed by that same title. Group
 * rows get an icon and a separator chosen by comparing the title with string resources. The
 * separator under some entries depends on the customer logged-in session flag. Child rows show the
 * submenu text with a dash prefix, and setGroupChild swaps both collections together so titles and
 * map keys stay matched.
 */
package com.allevan.mx3ph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;

import java.util.List;
import java.util.Map;

public class NavExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Group order is the order of this list; each entry must also be a key in lstSubMenu, because
     * every child lookup goes through the title.
     */
    private List<String> lstMainMenu;
    /**
     * Maps a group title to its child titles. A group without a submenu still needs an entry,
     * where an empty list gives zero children; otherwise get returns null and the size call in
     * getChildrenCount throws.
     */
    private Map<String, List<String>> lstSubMenu;

    public NavExpandableAdapter(Context context, List<String> lstMainMenu, Map<String, List<String>> lstSubMenu){
        this.context=context;
        this.lstMainMenu=lstMainMenu;
        this.lstSubMenu=lstSubMenu;
    }

    @Override
    public int getGroupCount(){
        return lstMainMenu.size();
    }

    @Override
    public int getChildrenCount(int groupPosition){
        // Looks the title up first, then its list: group 0 titled with the Home string and mapped
        // to an empty list yields 0 children.
        return lstSubMenu.get(lstMainMenu.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition){
        return lstMainMenu.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition){
        return lstSubMenu.get(lstMainMenu.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition){
        // Ids are plain positions, so they shift whenever setGroupChild reorders or replaces the
        // menu.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition){
        // Child ids are only the index within their group, so the same id appears under different
        // groups; with hasStableIds returning false the list view does not track rows by id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds(){
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
        final String strGroupTitle = (String) getGroup(groupPosition);

        // convertView is a recycled row that may still hold another group's icon and visibility,
        // which is why each matching branch below sets icon, arrow and separator again. A fresh
        // row is inflated only when none is offered.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.nav_group, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.expGroupTitle);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
        View vwSeparator = (View) convertView.findViewById(R.id.vwSeparator);

        // Titles are matched against the string resources, so the menu list must be built from
        // those same resources for an icon to be applied. Home is the one entry whose separator is
        // always shown.
        if(strGroupTitle.equals(context.getResources().getString(R.string.home))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.home));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.VISIBLE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.shop))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.products));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.my_dashboard))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.dashboard));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.my_profile))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.profile));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.my_address_book))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.address));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.my_purchases))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.order_history));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.mx3_coin_history))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.mx3_coin_ledger));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.change_password))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.change_password));
            imgArrow.setVisibility(View.GONE);
            // The separator appears under this entry only for a logged-in customer. The session
            // flag is read on every bind, so a login change shows once the row is redrawn.
            if(GlobalResources.getSessionBoolean(context, GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION)){
                vwSeparator.setVisibility(View.VISIBLE);
            }
            else{
                vwSeparator.setVisibility(View.GONE);
            }
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.news))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.news));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.about_us))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.about_us));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.contact_us))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.contact_us));
            imgArrow.setVisibility(View.GONE);
            // Same session-dependent separator rule as the change-password entry.
            if(GlobalResources.getSessionBoolean(context, GlobalResources.CUSTOMER_IS_LOGGEDIN_SESSION)){
                vwSeparator.setVisibility(View.VISIBLE);
            }
            else{
                vwSeparator.setVisibility(View.GONE);
            }
        }
        else if(strGroupTitle.equals(context.getResources().getString(R.string.signout))){
            imgIcon.setImageDrawable(context.getDrawable(R.drawable.sign_out));
            imgArrow.setVisibility(View.GONE);
            vwSeparator.setVisibility(View.GONE);
        }

        txtTitle.setText(strGroupTitle);

        // The arrow image still follows isExpanded even though every branch above hides the arrow.
        if(isExpanded==true){
            imgArrow.setImageDrawable(context.getDrawable(R.drawable.arrowup_32x32));
        }
        else{
            imgArrow.setImageDrawable(context.getDrawable(R.drawable.arrowdown_32x32));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        final String strChildTitle = (String) getChild(groupPosition, childPosition);

        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.nav_sub_menu, null);
        }

        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.expSubTitle);
        // Children carry no icon; the " - " prefix marks them as submenu entries, so a child
        // titled Item is shown as " - Item".
        txtSubTitle.setText(" - " + strChildTitle);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        // Returning true lets the list view deliver clicks for every child.
        return true;
    }

    public void setGroupChild(List<String> lstMainMenu, Map<String, List<String>> lstSubMenu){
        // Only the references are replaced; nothing here notifies the list view, so the new menu
        // shows once it next queries the adapter.
        this.lstMainMenu=lstMainMenu;
        this.lstSubMenu=lstSubMenu;
    }

}
