/*
 * Grid adapter for an emoticon panel: one cell per FaceEntry plus a final delete cell. Each cell
 * view carries a FaceTag holding its view holder and the text for that cell, either the face name
 * or a delete label, and touching a cell reports that tag to the FrameListener on ACTION_DOWN. The
 * constructor sizes cells from the screen width and stores the face pixel size on the Anywhered
 * application.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter {
    private ArrayList<FaceEntry> faces;
    private LayoutInflater inflater;
    private int faceSize;
    private int itemSize;
    private int layoutId;
    public static int PAGE_SIZE = 20;
    private FrameListener listener;
    
    public FaceAdapter(Context context,FrameListener listener,final ArrayList<FaceEntry>  faces) {
        inflater = LayoutInflater.from(context);
        layoutId = R.layout.face_item_layout;
        this.faces = faces;
        int[] screenSize = CommonUtil.getScreenSize(context);
        
        faceSize = CommonUtil.scaledDensityToPx(context,18.0f);
        // Cells are a fifteenth of the first value from getScreenSize, e.g. 1080 / 15 = 72 px
        // square.
        itemSize = screenSize[0]/15;
        
        ((Anywhered)((Activity)context).getApplication()).setFaceSize(faceSize);
        this.listener = listener;
    }
    
    static class FaceViewHolder {
        	ImageView icon;
    }   
    
    /**
     * Tag attached to every cell view; the FrameListener receives it, so text tells what the
     * touched cell stands for, and holder lets getView reuse the view.
     */
    public class FaceTag extends FrameView.FrameInfo {
	    	public String text; 
	    	public int position;
	    	public int extraCodeA;
	    	public int extraCodeB;
	    	public FaceViewHolder holder;
	    	
	    	public FaceTag(FaceViewHolder holder,String text,int position) {
	    		this.text = text;
	    		this.position = position;
	    		this.holder = holder;
	    	}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getPosition() {
			return position;
		}

		public int getExtraCodeA() {
			return extraCodeA;
		}

		public int getExtraCodeB() {
			return extraCodeB;
		}

		public FaceViewHolder getHolder() {
			return holder;
		}
	    
	    
    }
    
    
    public ArrayList<FaceEntry> getFaces() {
        return faces;
    }

    public void setFaces(final ArrayList<FaceEntry> faces) {
        this.faces = faces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for delete: 20 faces give 21 cells, positions 0 to 19 for faces and 20
        // for the delete button.
        int count = faces.size() + 1;
        return count;
    }

    /**
     * Cells carry their data in FaceTag, so this adapter returns no item and id 0 for every
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder;
        // The icon size is set once at inflation through its layout params; recycled views keep
        // it.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new FaceViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.FaceItemImage);
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            holder.icon.setLayoutParams(params);
            convertView.setTag(new FaceTag(holder,"",position));
        } else {
            holder = ((FaceTag) convertView.getTag()).getHolder();
        }
        if (position == faces.size()) {
            // The last cell is the delete button
        	holder.icon.setImageResource(R.drawable.delete_face_bt_selecter);
        	FaceTag tag = (FaceTag)convertView.getTag();
        	tag.setText("删除这个表情");
        	convertView.setTag(tag);
        } else {

            String code = faces.get(position).getResourceName();
            if (null != code) {
                try {
                    // Looks up the R.drawable field named by the resource name and parses its
                    // static value into a resource id; a name with no such field ends in
                    // NoSuchFieldException.
                    int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField(code).get(null).toString());
                    holder.icon.setImageResource(resourceId);
                    FaceTag tag = (FaceTag)convertView.getTag();
                	tag.setText(faces.get(position).getName());
                	convertView.setTag(tag);
                    
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // A new touch listener is set on each bind; returning false leaves the event unconsumed so
        // the grid's own press and click handling still run.
        convertView.setOnTouchListener(new View.OnTouchListener(){


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					listener.onFrame((FaceTag)v.getTag());
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					
				}
				return false;
			}
        	
        });
        return convertView;
    }


}
