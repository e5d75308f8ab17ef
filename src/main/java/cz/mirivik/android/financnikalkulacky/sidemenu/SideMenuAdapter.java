/*
 * Builds a fixed list of side-menu entries once from a Context and feeds it to a list view. Each
 * row shows an entry's name and icon, and the row id is the entry's own numeric id rather than its
 * position. The remove-ads entry is added only when PreferenceTool reports the app as not paid, so
 * positions after it shift with that flag while ids stay the same.
 */
package cz.mirivik.android.financnikalkulacky.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.util.ArrayList;
import java.util.List;

public class SideMenuAdapter extends BaseAdapter {
    
    List<SideMenuItem> values;
    Context context;
    LayoutInflater inflater;
    
    public SideMenuAdapter (Context context) {
        // With a null context the constructor returns at once and leaves values, context and
        // inflater null; getCount then reports 0, so the list shows nothing and getView is never
        // asked for a row.
        if(context == null)
            return;
        
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        values = new ArrayList<>();
        values.add(new SideMenuItem(1, R.drawable.ic_net_wage, context.getString(R.string.title_activity_net_wage)));
        values.add(new SideMenuItem(2, R.drawable.ic_sickness, context.getString(R.string.title_activity_sickness)));
        values.add(new SideMenuItem(3, R.drawable.ic_savings, context.getString(R.string.title_activity_saving)));
        values.add(new SideMenuItem(4, R.drawable.ic_mortgage, context.getString(R.string.title_activity_mortgage)));
        values.add(new SideMenuItem(5, R.drawable.ic_net_osvc, context.getString(R.string.entrepreneur_calc)));
        values.add(new SideMenuItem(6, R.drawable.ic_net_senior, context.getString(R.string.pension)));
        // Ids are not in position order: 10 sits between 6 and 7, and 8 is never used, so click
        // handling should match on getItemId rather than on position.
        values.add(new SideMenuItem(10, R.drawable.wage_stats_icon, context.getString(R.string.statistics_net_wage)));
        values.add(new SideMenuItem(7, R.drawable.ic_comment, context.getString(R.string.side_send_opinion)));

        // The paid flag is read only here, so a change to it shows up only once a new adapter is
        // built.
        if(!PreferenceTool.getInstance().isPaid())
            values.add(new SideMenuItem(9, R.drawable.ic_removeads, context.getString(R.string.menu_remove_ads)));

        values.add(new SideMenuItem(11, R.drawable.ic_assignment, context.getString(R.string.title_activity_terms)));
    }

    @Override
    public int getCount() {
        if(values != null)
            return values.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks up the entry at the position and returns its stored id; for example, position 6
        // gives 10 and position 7 gives 7.
        return ((SideMenuItem)getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated; text and icon are
        // overwritten below in both cases, so no content from an earlier row remains.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.row_side_menu, parent, false);
                
        SideMenuItem item = (SideMenuItem) getItem(position); 
        
        ((TextView)convertView.findViewById(R.id.tvText)).setText(item.getName());
        ((ImageView)convertView.findViewById(R.id.ivIcon)).setImageResource(item.getDrawableResId());
        
        return convertView;
    }

}
