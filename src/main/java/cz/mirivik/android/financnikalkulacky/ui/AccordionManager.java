/*
 * Builds an expandable list inside a given LinearLayout from a list of item descriptions: each
 * item is inflated with a clickable title, and tapping the title toggles its content between
 * visible and gone. Web-view items load their HTML only on first expand. Group items build their
 * children on first expand by creating a nested manager over the group's own container, marked as
 * a subsection. Per-item state lives in a helper object stored as the title view's tag, which the
 * click listener reads back. Each call to setAccordeonItems appends views to the parent and
 * removes none.
 */
package cz.mirivik.android.financnikalkulacky.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.R;

import java.util.ArrayList;

public class AccordionManager
{
    /**
     * True only for managers created by a group click; it makes the last item in that list hide
     * its bottom line.
     */
    boolean _isSubsection = false;
    ArrayList<AccordionItem> _items;
    LinearLayout _parentView;
    Context _context;
    LayoutInflater _infalInflater;

    public AccordionManager(LinearLayout parentView, Context context)
    {
        _parentView = parentView;
        _context = context;
        _infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAccordeonItems(ArrayList<AccordionItem> accordeonItems)
    {
        // The list is kept by reference and views are built at once, so items added to it
        // afterwards get no view.
        _items = accordeonItems;
        createViewsForItems();
    }

    private void createViewsForItems()
    {
        for (int i = 0; i < _items.size(); i++)
        {
            AccordionItem itemDescription = _items.get(i);
            // Top-level managers never mark an item as last; in a subsection of three items only i
            // == 2 hides its bottom line.
            boolean isLast = _isSubsection && (i == _items.size() - 1);
            View itemView = null;

            // An item whose type is neither WebView nor Group, such as a null type, yields no view
            // and is skipped.
            if (itemDescription.getType() == AccordionItemType.WebView)
                itemView = createWebViewForItem(itemDescription, isLast);
            else if (itemDescription.getType() == AccordionItemType.Group)
                itemView = createViewForGroupItem(itemDescription, isLast);

            if (itemView != null)
                _parentView.addView(itemView);
        }
    }

    private View createWebViewForItem(AccordionItem item, boolean isLastElement)
    {
        // Inflating with a null root attaches nothing here; the caller adds the returned view to
        // the parent.
        View newItem = _infalInflater.inflate(R.layout.item_web_view, null);

        AccordionWebViewItemHelper itemHelper = new AccordionWebViewItemHelper();

        itemHelper._item = item;

        itemHelper._webView = (WebView) newItem.findViewById(R.id.vwInfo);
        itemHelper._bottomLine = newItem.findViewById(R.id.viBottomLine);

        if(isLastElement)
            itemHelper._bottomLine.setVisibility(View.GONE);

        itemHelper._midleLine = newItem.findViewById(R.id.viMidleLine);

        TextView titleView = (TextView) newItem.findViewById(R.id.tvTitle);
        titleView.setTypeface(null, item.getTypefaceStyle());
        titleView.setText(item.getTitle());
        // The helper travels on the title view's tag so the listener can find this item's views
        // and state from the clicked view alone.
        titleView.setTag(itemHelper);

        titleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AccordionWebViewItemHelper itemHelper = (AccordionWebViewItemHelper) view.getTag();

                if (itemHelper._expaneded == false)
                {
                    // expand
                    // this is set only the first time
                    if (itemHelper._setWebViewText == false)
                    {
                        // The HTML is loaded once, with no base URL, and stays in the web view
                        // across later collapses and expands.
                        itemHelper._webView.loadDataWithBaseURL(null, itemHelper._item.getWebViewText(), "text/html", "UTF-8", null);
                        itemHelper._setWebViewText = true;
                    }

                    // Visibility is toggled between VISIBLE and GONE, so collapsed content and its
                    // middle line take no layout space.
                    itemHelper._webView.setVisibility(View.VISIBLE);
                    itemHelper._midleLine.setVisibility(View.VISIBLE);
                    itemHelper._expaneded = true;

                }
                else
                {
                    //collapse
                    itemHelper._webView.setVisibility(View.GONE);
                    itemHelper._midleLine.setVisibility(View.GONE);
                    itemHelper._expaneded = false;
                }
            }
        });

        return newItem;
    }

    private View createViewForGroupItem(AccordionItem item, boolean isLastElement)
    {
        View newItem = _infalInflater.inflate(R.layout.item_list_group, null);

        AccordionGroupItemHelper itemHelper = new AccordionGroupItemHelper();

        itemHelper._item = item;

        itemHelper._groupView = (LinearLayout) newItem.findViewById(R.id.llSubsections);

        itemHelper._bottomLine = newItem.findViewById(R.id.viBottomLine);

        if (isLastElement)
            itemHelper._bottomLine.setVisibility(View.GONE);

        itemHelper._midleLine = newItem.findViewById(R.id.viMidleLine);

        TextView titleView = ((TextView) newItem.findViewById(R.id.tvTitle));
        titleView.setTypeface(null, item.getTypefaceStyle());
        titleView.setText(item.getTitle());
        titleView.setTag(itemHelper);

        titleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AccordionGroupItemHelper itemHelper = (AccordionGroupItemHelper) view.getTag();

                if (itemHelper._expaneded == false)
                {
                    // expand
                    // this is set only the first time

                    if (itemHelper._setViews == false)
                    {
                        // The nested manager fills this group's own container and is built only
                        // once, so the group's item list must be set before the first expand.
                        AccordionManager manager = new AccordionManager(itemHelper._groupView, _context);
                        manager._isSubsection = true;
                        manager.setAccordeonItems(itemHelper._item.getItems());
                        itemHelper._setViews = true;
                    }

                    // Later expands only show the views built the first time; changes to the
                    // group's item list after that are not reflected.
                    itemHelper._groupView.setVisibility(View.VISIBLE);
                    itemHelper._midleLine.setVisibility(View.VISIBLE);
                    itemHelper._expaneded = true;

                }
                else
                {
                    //collapse
                    itemHelper._groupView.setVisibility(View.GONE);
                    itemHelper._midleLine.setVisibility(View.GONE);
                    itemHelper._expaneded = false;
                }
            }
        });

        return newItem;
    }

    /**
     * Per-item state for a web-view entry: whether it is expanded, whether its HTML has been
     * loaded, and the views the listener shows or hides.
     */
    private class AccordionWebViewItemHelper
    {
        boolean _expaneded = false;
        boolean _setWebViewText = false;

        AccordionItem _item = null;

        WebView _webView = null;
        View _bottomLine = null;
        View _midleLine = null;
    }

    /**
     * Per-item state for a group entry, mirroring the web-view helper but tracking whether the
     * nested views have been built.
     */
    private class AccordionGroupItemHelper
    {
        boolean _expaneded = false;
        boolean _setViews = false;

        AccordionItem _item = null;

        LinearLayout _groupView = null;
        View _bottomLine = null;
        View _midleLine = null;
    }

    /**
     * Describes one entry: its type picks which view is built, a web-view item uses the HTML text
     * and a group item uses the child list; titles default to bold.
     */
    public static class AccordionItem
    {
        private int _typefaceStyle = Typeface.BOLD;
        private String _title;
        private AccordionItemType _type;
        private String _webViewText;
        private ArrayList<AccordionItem> _items;

        public AccordionItem(AccordionItemType type)
        {
            // Leaves the title null until setTitle is called.
            this(type, null);
        }

        public AccordionItem(AccordionItemType type, String title)
        {
            _title = title;
            _type = type;
        }

        public void setTitle(String title)
        {
            _title = title;
        }

        public void setWebViewText(String text)
        {
            _webViewText = text;
        }

        public void setAccordionItems(ArrayList<AccordionItem> items)
        {
            _items = items;
        }

        public AccordionItemType getType()
        {
            return _type;
        }

        public String getTitle()
        {
            return _title;
        }

        public ArrayList<AccordionItem> getItems()
        {
            return _items;
        }

        public String getWebViewText()
        {
            return _webViewText;
        }

        public void setTypefaceStyle(int typefaceStyle)
        {
            _typefaceStyle = typefaceStyle;
        }

        public int getTypefaceStyle()
        {
            return _typefaceStyle;
        }
    }

    public enum AccordionItemType
    {
        Group, WebView
    }
}
