/*
 * ViewPager adapter that splits a face list into pages of twenty, each page a prebuilt
 * FacePanelView. The constructor and updateFaces slice the list the same way and build every panel
 * up front; instantiateItem and destroyItem only add and remove those panels in the container.
 * updateFaces swaps in new panels and relies on getItemPosition returning POSITION_NONE so the
 * pager drops the old pages.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;

public class FacePagerAdapter extends PagerAdapter
{
    private ArrayList<FacePanelView>  pages;
    
    public Context context;
    /**
     * Splits the faces into pages of twenty.
     */
    public FacePagerAdapter(final Context context, final ArrayList<FaceEntry> src) {
        this.context = context;
        ArrayList<ArrayList<FaceEntry>> list = new ArrayList<ArrayList<FaceEntry>>();
        
        // Slices in steps of 20 with the end clamped to the size, e.g. 45 faces give [0,20),
        // [20,40) and [40,45), three pages; an empty list gives no pages. Each slice is copied
        // into its own list.
        for (int i = 0; i < src.size(); i+=20) {
            ArrayList<FaceEntry> faces = new ArrayList<FaceEntry>();
            faces.addAll(src.subList(i, ((i+20)>src.size()?src.size():(i+20))));
            list.add(faces);

        }
        pages = new ArrayList<FacePanelView>();
        for (ArrayList<FaceEntry> face: list) {
            FacePanelView fv = new FacePanelView(context,null);
            fv.refreshFaces(face);
            pages.add(fv);
        }
    }

    /**
     * Release the resource of the pager adapter.
     */
    public void release() {
        // After this pages is null, so getCount and the other methods must not be called again.
        pages.clear();
        pages = null;
        context = null;
    }
    
    public void updateFaces(final ArrayList<FaceEntry> src) {


        ArrayList<ArrayList<FaceEntry>> list = new ArrayList<ArrayList<FaceEntry>>();
        
        //slice the faces
        for (int i = 0; i < src.size(); i+=20) {
            ArrayList<FaceEntry> faces = new ArrayList<FaceEntry>();
            faces.addAll(src.subList(i, ((i+20)>src.size()?src.size():(i+20))));
            list.add(faces);

        }
        ArrayList<FacePanelView> faceViews = new ArrayList<FacePanelView>();
        
        pages.clear();     
        //Update the faces
        pages = faceViews;
        for (ArrayList<FaceEntry> face: list) {
            FacePanelView fv = new FacePanelView(context,null);
            fv.refreshFaces(face);
            pages.add(fv);
        }
        this.notifyDataSetChanged();
        
    }
    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
     */
    @Override
    public int getItemPosition(Object object) { 
    	// Every page is reported as changed, so after notifyDataSetChanged the pager destroys and
    	// re-instantiates its pages from the new list.
    	return POSITION_NONE;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Panels stay in the list after destroyItem, so the same instance is added back when its
        // page scrolls in again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) { 
        // The page object is the panel view itself, so identity is the match.
        return view == object;
    }

    
}
