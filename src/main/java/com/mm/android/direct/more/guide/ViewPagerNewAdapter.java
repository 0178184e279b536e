/*
 * Pages an array of image resource IDs, inflating one guide_new_item view per position and keeping
 * it in a map so a revisited position reuses it. The page view itself is the key object the pager
 * stores.
 */
package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.HashMap;

public class ViewPagerNewAdapter  extends PagerAdapter
{
    private int[] images;
    private HashMap<Integer, View> views;
    private LayoutInflater inflater;

    public ViewPagerNewAdapter(int[] images, Activity context)
    {
        this.images = images;
        this.views = new HashMap();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The view is detached from the pager but stays in the map, so instantiateItem can reattach
     * the same instance.
     */
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)this.views.get(Integer.valueOf(position)));
    }

    public int getCount()
    {
        // A null array counts as no pages.
        return this.images == null ? 0 : this.images.length;
    }

    public Object instantiateItem(View container, int position)
    {
        View view = views.get(position);
        if (view == null)
        {
            view = this.inflater.inflate(R.layout.guide_new_item, null);
            this.views.put(Integer.valueOf(position), view);
        }

        ((ImageView)view.findViewById(R.id.guide)).setImageResource(this.images[position]);
        ((ViewPager)container).addView(view, 0);
        return view;
    }

    public boolean isViewFromObject(View container, Object object)
    {
        // instantiateItem returns the view itself, so an identity check is the match.
        return container == object;
    }
}
